/*
 * Reads and writes two values in the private "app_settings" preferences file.
 */
package com.sylevik.withalltools.kxUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in SharedPreferences: the theme index and the background-audio switch.
 */
public class AppSettings {
    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        // Using the application context keeps any activity passed in from being held by this
        // object.
        preferences = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on each call, but all of them use the same file, so a value set through
     * one shows in the others.
     */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    public int getThemeIndex() {
        // 0 until a theme is picked.
        return preferences.getInt("theme_index", 0);
    }

    public void setThemeIndex(int themeIndex) {
        preferences.edit().putInt("theme_index", themeIndex).apply();
    }

    public boolean isBackgroundAudio() {
        // Off until the user turns it on.
        return preferences.getBoolean("background_audio", false);
    }

    public void setBackgroundAudio(boolean backgroundAudio) {
        preferences.edit().putBoolean("background_audio", backgroundAudio).apply();
    }
}
