/*
 * Immutable value read by ThemeColorAdapter: getColorRes paints the swatch, and getThemeIndex is
 * what AppSettings stores when the swatch is tapped.
 */
package com.sylevik.withalltools.customizeUI;

/**
 * A theme colour: the colour resource shown and the theme index saved when it is picked.
 */
public class ColorItem {
    private final int colorRes;
    private final int themeIndex;

    public ColorItem(int colorRes, int themeIndex) {
        this.colorRes = colorRes;
        this.themeIndex = themeIndex;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getThemeIndex() {
        return themeIndex;
    }
}
