// Stand-in for the Google Mobile Ads SDK, which is not served here: just what the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            // Builds an empty request; the SDK's builder also takes keywords and extras.
            return new AdRequest();
        }
    }
}
