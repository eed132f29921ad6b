/*
 * Stores string values under keys in the private "ad_config" preferences file, which outlives the
 * process.
 */
package com.sylevik.withalltools.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last ad configuration fetched, kept in SharedPreferences so a later launch can restore it.
 */
public class AdConfig {
    private final SharedPreferences preferences;

    public AdConfig(Context context) {
        preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        // apply writes to disk in the background; the new value reads back from memory at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        // A key that was never set reads back as an empty string, never null.
        return preferences.getString(key, "");
    }
}
