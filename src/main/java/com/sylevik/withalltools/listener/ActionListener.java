/*
 * Receives, unchanged, the result code and adMob value of each AdManager.showAd call, with its tag
 * as the message.
 */
package com.sylevik.withalltools.listener;

/**
 * Called when an ad shown through AdManager.showAd is done, with the tag it was shown for.
 */
public interface ActionListener {
    void onAction(int resultCode, String message, String adMob);
}
