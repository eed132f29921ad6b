// Stand-in for the Facebook Audience Network SDK, which is not served here: just what the app calls.
package com.facebook.ads;

/**
 * Has no code or message here, unlike the SDK's AdError, which has getErrorCode and
 * getErrorMessage.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
