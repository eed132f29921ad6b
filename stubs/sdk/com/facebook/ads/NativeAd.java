// Stand-in for the Facebook Audience Network SDK, which is not served here: just what the app calls.
// It loads one native ad whose text names the placement asked for, on the main thread, and fails
// with NO_FILL for an empty placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * Built from the placement id here; the SDK returns the headline the network served.
     */
    public String getAdHeadline() {
        return "Native ad for " + placementId;
    }

    public String getAdBodyText() {
        return "Stand-in ad; no ad network is reached.";
    }
}
