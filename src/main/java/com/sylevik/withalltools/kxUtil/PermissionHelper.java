/*
 * Tracks at most one outstanding permission request: requestPermission records the callback and
 * asks the system, and handleResult, called with the activity's permission result, hands the
 * outcome to that callback once. init must run first, because hasPermission uses the stored
 * context.
 */
package com.sylevik.withalltools.kxUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sylevik.withalltools.permission.PermissionCallback;

/**
 * Asks for one runtime permission at a time and hands the answer to the callback that waits for it.
 * The application's context is set by App when the process starts.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 101;
    private static Context appContext;
    /**
     * A second request made before the first is answered replaces this, so the first callback is
     * never called.
     */
    private static PermissionCallback pendingCallback;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // Results that carry another request code, or arrive with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) return;
        // Cleared before calling back, so the callback may start the next request, such as write
        // after read.
        pendingCallback = null;
        // An empty result, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
