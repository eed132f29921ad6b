/*
 * PermissionHelper.handleResult calls exactly one of these two methods for each answered request.
 */
package com.sylevik.withalltools.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
