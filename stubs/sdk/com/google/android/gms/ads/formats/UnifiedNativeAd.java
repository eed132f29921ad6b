// Stand-in for the Google Mobile Ads SDK, which is not served here: just what the app calls.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private String headline;
    private String body;

    /**
     * Public here; in the SDK this class is abstract and its ads come only from AdLoader.
     */
    public UnifiedNativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    /** Frees the ad; its texts are gone afterwards. */
    public void destroy() {
        headline = null;
        body = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
