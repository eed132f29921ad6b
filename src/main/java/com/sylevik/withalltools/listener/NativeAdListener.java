/*
 * Reports whether one AdManager.loadNative call produced an ad, and from which network.
 */
package com.sylevik.withalltools.listener;

/**
 * Called when AdManager.loadNative has an answer; type is "facebook" or "google".
 */
public interface NativeAdListener {
    void onNativeAd(boolean success, String type);
}
