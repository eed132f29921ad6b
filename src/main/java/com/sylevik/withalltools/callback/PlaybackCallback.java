package com.sylevik.withalltools.callback;

/**
 * Type of PlaybackController.callback.
 */
public interface PlaybackCallback {
}
