// Stand-in for the Google Mobile Ads SDK, which is not served here: just what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only this callback exists here; the SDK's AdListener also has onAdLoaded, onAdOpened,
     * onAdClicked and onAdClosed.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
