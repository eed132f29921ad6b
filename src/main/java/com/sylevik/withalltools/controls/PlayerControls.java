/*
 * Callback that receives the new screen orientation each time it changes.
 */
package com.sylevik.withalltools.controls;

public interface PlayerControls {
    void onOrientationChanged(int orientation);
}
