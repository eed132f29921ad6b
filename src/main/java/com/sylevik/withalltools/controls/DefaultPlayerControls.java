/*
 * Stores the latest value passed to onOrientationChanged and returns it from getOrientation.
 */
package com.sylevik.withalltools.controls;

/**
 * Keeps the orientation the screen was last rotated to.
 */
public class DefaultPlayerControls implements PlayerControls {
    /**
     * 0 until the first onOrientationChanged call.
     */
    private int orientation;

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
