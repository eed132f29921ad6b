/*
 * Base activity for screens that play video. It applies the saved theme, then starts and binds the
 * video service. When the service connects, it is stored in the PlaybackController singleton, so
 * any class can reach it through that singleton. Storage permissions are asked for one at a time,
 * READ then WRITE, and the onPermissionGranted hook runs once both are held. Overlay permission
 * decides when playback resumes: either at once, or after the user returns from the system overlay
 * screen. Either way it resumes at the position stored in PlaybackController.
 */
package com.sylevik.withalltools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.sylevik.withalltools.controls.DefaultPlayerControls;
import com.sylevik.withalltools.controls.PlayerControls;
import com.sylevik.withalltools.kxUtil.AppSettings;
import com.sylevik.withalltools.kxUtil.PermissionHelper;
import com.sylevik.withalltools.model.MediaItem;
import com.sylevik.withalltools.permission.PermissionCallback;
import com.sylevik.withalltools.videoService.VideoService;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every BaseActivity shares it. It is assigned before the start attempt, so it is
     * non-null even if starting failed; seekToSavedPosition uses it as its only guard.
     */
    protected static Intent serviceIntent;
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            VideoService.VideoBinder videoBinder = (VideoService.VideoBinder) binder;
            // Stored process-wide, so activities that never bound can still send commands through
            // the controller.
            PlaybackController.getInstance().service = videoBinder.getService();

            // The flag is set only in onActivityResult, so this resumes playback only when the
            // service connects after the user came back from the overlay settings screen.
            if (overlayPermissionGranted) {
                seekToSavedPosition();
            }

            if (playbackState.pendingRestart) {
                // Cleared before acting, so a later reconnection does not restart playback a
                // second time.
                playbackState.pendingRestart = false;
                playbackState.service.playFrom(0, false);
                checkOverlayPermission(BaseActivity.this, true);
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Reached only when the service is lost unexpectedly; it makes onDestroy skip
            // unbindService.
            bound = false;
        }
    };
    /**
     * Set right after bindService is called, before any connection exists.
     */
    boolean bound;
    PlaybackController playbackState = PlaybackController.getInstance();
    /**
     * Set on any result for the overlay request, whether or not the user granted it.
     */
    boolean overlayPermissionGranted = false;
    PlayerControls playerControls = new DefaultPlayerControls();
    int overlayRequestCode = 1;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Walks the two-step permission chain. After READ is granted, a missing WRITE is requested
     * with this same callback, so the second grant comes back here and reaches
     * onPermissionGranted. If WRITE is held but READ is not, neither branch runs.
     */
    protected final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                onPermissionGranted();
            } else if (!PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                PermissionHelper.requestPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, BaseActivity.this.permissionCallback);
            }
        }

        @Override
        public void onDenied() {
            // Denying either permission closes the screen.
            finish();

        }
    };


    protected void requestStoragePermissions() {

        if (PermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            onPermissionGranted();
        } else {
            // Only READ is requested here; WRITE follows from the callback.
            PermissionHelper.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);

        }
    }
    /**
     * Starts the service as a foreground service on API 26 and up, and as a plain service below
     * that. If starting throws IllegalStateException, the method returns before binding, so bound
     * stays false and onDestroy does not unbind.
     */
    public void startVideoService() {
        serviceIntent = new Intent(this, VideoService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set whatever bindService returns.
        bound = true;
    }


    /**
     * Hook for subclasses; it runs only when both storage permissions are held.
     */
    protected void onPermissionGranted() {
    }

    /**
     * At API 22 and below there is no runtime overlay permission, so playback resumes at once.
     * Above that, it resumes if the app can draw overlays. Otherwise checkAgain decides between
     * opening the settings screen (true) and doing nothing (false).
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean checkAgain) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekToSavedPosition();
        } else {
            boolean canDraw = Settings.canDrawOverlays(context);
            if (canDraw) {
                seekToSavedPosition();
            } else {
                if (checkAgain) {
                    startActivityForResult(
                            // Open screen for user to grant permission.
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName())),
                            overlayRequestCode
                    );
                }
            }
        }
    }

    /**
     * Sends the position last written by PlayerManager.savePosition to the service held in the
     * controller, with true as playFrom's second argument.
     */
    public void seekToSavedPosition() {
        if (serviceIntent != null) {
            PlaybackController.getInstance().service.playFrom(playbackState.savedPosition, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper routes the result to the PermissionCallback passed to
        // requestPermission.
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hook for subclasses that show the playlist.
     */
    public void onPlaylistChanged(ArrayList<MediaItem> newList) {

    }

    /**
     * Empty hook for subclasses that refresh their playback UI.
     */
    public void onPlaybackUpdated() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request code is handled; seekToSavedPosition runs whatever the user
        // chose on that screen.
        if (overlayRequestCode == requestCode) {
            overlayPermissionGranted = true;
            seekToSavedPosition();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation constant on to the player controls.
        if (playerControls != null)
            playerControls.onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance(this);
        int theme = settings.getThemeIndex();
        // Out-of-range indexes fall back to theme 0; for example, a stored 12 becomes 0. Indexes 0
        // to 9 match the color items built in SettingsActivity.
        if (theme < 0 || theme > 9) theme = 0;
        switch (theme) {
            case 0:
                setTheme(R.style.AppThemeLightBasic0);
                break;
            case 1:
                setTheme(R.style.AppThemeLightBasic1);
                break;
        }
        if (theme == 2) setTheme(R.style.AppThemeLightBasic2);
        if (theme == 3) setTheme(R.style.AppThemeLightBasic3);
        if (theme == 4) setTheme(R.style.AppThemeLightBasic4);
        if (theme == 5) setTheme(R.style.AppThemeLightBasic5);
        if (theme == 6) setTheme(R.style.AppThemeLightBasic6);
        if (theme == 7) setTheme(R.style.AppThemeLightBasic7);
        if (theme == 8) setTheme(R.style.AppThemeLightBasic8);
        if (theme == 9) setTheme(R.style.AppThemeLightBasic9);
        // setTheme must come before super.onCreate and setContentView, so that views inflate with
        // the chosen theme.
        super.onCreate(savedInstanceState);

        // Every subclass starts and binds the service in onCreate.
        startVideoService();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's own binding is released, connected yet or not: the service field is
        // process-wide and can be set by another activity's binding.
        if(bound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
