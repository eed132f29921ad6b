/*
 * Keeps one PlayerManager for its whole lifetime, created in onCreate and released in onDestroy,
 * and shows a notification from the moment it is created. Activities bind through VideoBinder and
 * call playFrom, togglePlayback or stop directly; notification taps arrive as intents whose action
 * handleAction turns into play-pause or a step along the controller's playlist. What plays is
 * always playbackState.currentMedia, so callers set it before playFrom.
 */
package com.sylevik.withalltools.videoService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sylevik.withalltools.PlaybackController;
import com.sylevik.withalltools.PlayerManager;
import com.sylevik.withalltools.R;
import com.sylevik.withalltools.model.MediaItem;

import java.util.ArrayList;

/**
 * Foreground service that plays PlaybackController.currentMedia through its PlayerManager. The
 * notification's previous, play-pause and next actions come back through onStartCommand.
 */
public class VideoService extends Service {
    /**
     * Intent actions for the notification buttons; handleAction matches them exactly and ignores
     * any other action.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.sylevik.withalltools.togglepause";
    public static final String ACTION_NEXT = "com.sylevik.withalltools.next";
    public static final String ACTION_PREVIOUS = "com.sylevik.withalltools.previous";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new VideoBinder();
    /**
     * Obtained through getInstance, so the playlist and current item are shared across the
     * process.
     */
    private final PlaybackController playbackState = PlaybackController.getInstance();
    private PlayerManager playerManager;

    public class VideoBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerManager = new PlayerManager(this);
        // Notification channels exist from Build.VERSION_CODES.O on; earlier systems have no
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Promoting to the foreground in onCreate means the notification appears even when the
        // service is only bound.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name))
                .addAction(android.R.drawable.ic_media_previous, "Previous", actionIntent(ACTION_PREVIOUS))
                .addAction(android.R.drawable.ic_media_pause, "Play/Pause", actionIntent(ACTION_TOGGLE_PAUSE))
                .addAction(android.R.drawable.ic_media_next, "Next", actionIntent(ACTION_NEXT))
                .build());
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, VideoService.class).setAction(action);
        // All three share request code 0 but differ by action, so they stay three separate
        // PendingIntents; FLAG_IMMUTABLE keeps whoever holds them from changing their intent.
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart or an action-less start carries nothing to do.
        if (intent != null && intent.getAction() != null) {
            handleAction(intent.getAction());
        }
        // The system does not restart the service after killing it, so a lost process ends
        // playback for good.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        playerManager.release();
        super.onDestroy();
    }

    /** Plays the controller's current media from position. */
    public void playFrom(long position, boolean playWhenReady) {
        playerManager.prepare(true, true);
        // Seeking comes after prepare, so the position applies to the media just prepared.
        playerManager.getPlayer().seekTo(position);
        playerManager.setPlayWhenReady(playWhenReady);
    }

    public void togglePlayback() {
        // Inverts the current state: playing pauses, and otherwise playback resumes.
        playerManager.setPlayWhenReady(!playerManager.isPlaying());
    }

    /** Saves the position, for BaseActivity.seekToSavedPosition to resume, and stops. */
    public void stop() {
        // Saved before stop, while the player still reports the position.
        playerManager.savePosition();
        playerManager.getPlayer().stop();
    }

    public int getCurrentPosition() {
        // The cast keeps values exact up to Integer.MAX_VALUE milliseconds, about 24.8 days.
        return (int) playerManager.getPlayer().getCurrentPosition();
    }

    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    public SimpleExoPlayer getPlayer() {
        return playerManager.getPlayer();
    }

    public void handleAction(String action) {
        ArrayList<MediaItem> playlist = playbackState.playlist;
        // indexOf compares with equals, which MediaItem inherits from Object, so -1 means there is
        // no current item or it is not in the list; from -1, NEXT plays the first item and
        // PREVIOUS does nothing.
        int index = playlist.indexOf(playbackState.currentMedia);
        // onStartCommand never passes a null action here, since a switch on null would throw.
        switch (action) {
            case ACTION_TOGGLE_PAUSE:
                togglePlayback();
                break;
            case ACTION_NEXT:
                playAt(index + 1);
                break;
            case ACTION_PREVIOUS:
                playAt(index - 1);
                break;
        }
    }

    /** At either end of the playlist playback stays where it is. */
    private void playAt(int index) {
        // For example, with three items and the third playing, NEXT asks for index 3, which is out
        // of range, so nothing changes.
        if (index < 0 || index >= playbackState.playlist.size()) return;
        playbackState.currentMedia = playbackState.playlist.get(index);
        playFrom(0, true);
    }
}
