/*
 * Runs once as the process starts, before any activity, so PermissionHelper.hasPermission has a
 * context by the time any screen calls it.
 */
package com.sylevik.withalltools;

import android.app.Application;

import com.sylevik.withalltools.kxUtil.PermissionHelper;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PermissionHelper.init(this);
    }
}
