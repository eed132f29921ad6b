/*
 * Single shared store of playback state for the activities, the player manager and the video
 * service. BaseActivity fills in the service field when it binds. Each command method returns
 * early, or gives a default value, while service is null. The other fields are public and are read
 * and written directly by their users.
 */
package com.sylevik.withalltools;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.sylevik.withalltools.callback.PlaybackCallback;
import com.sylevik.withalltools.model.MediaItem;
import com.sylevik.withalltools.videoService.VideoService;

import java.util.ArrayList;

public class PlaybackController {
   /**
    * Created eagerly at class load, so getInstance never returns null.
    */
   private static final PlaybackController instance = new PlaybackController();
   public VideoService service;
   public boolean backgroundPlay = false;
   /**
    * Written by PlayerManager.savePosition from ExoPlayer's current position, in milliseconds.
    * BaseActivity.seekToSavedPosition reads it back.
    */
   public long savedPosition = 0;
   public boolean playWhenReady = true;
   public boolean paused = false;
   /**
    * Set elsewhere; BaseActivity's connection callback clears it, restarts playback from 0 and
    * finishes the activity.
    */
   public boolean pendingRestart = false;
    public ArrayList<MediaItem> playlist = new ArrayList<>();
   public MediaItem currentMedia;
    public  ArrayList<MediaItem> queue = new ArrayList<>();
    public boolean loopEnabled = false;
    public PlaybackCallback callback;

    private PlaybackController() {
    }
    public static PlaybackController getInstance() {
        return instance;
    }

    public void stop() {
        if (service == null) return;
        service.stop();
    }

    public int getCurrentPosition() {

        // Returns -1 when no service is bound.
        return service != null ? service.getCurrentPosition() : -1;
    }


        /**
         * Read by PlayerManager.prepare when it builds the media URI. With no current media, a
         * fixed fallback string is returned instead.
         */
        public String getSourceUrl() {
        if (currentMedia != null) {
            return currentMedia.getUrl();
        } else {
            return "77777777777";
        }
    }

    public SimpleExoPlayer getPlayer() {
        return service != null ? service.getPlayer() : null;
    }

    public boolean isPlaying() {
        return service != null ? service.isPlaying() : false;

    }
    /**
     * Calls the service method directly, while the send methods below go through handleAction with
     * an action constant.
     */
    public void togglePlayback() {
        if (service == null) return;
        service.togglePlayback();
    }

    public void sendTogglePause() {
        if (service == null) return;
        service.handleAction(VideoService.ACTION_TOGGLE_PAUSE);
    }

    public void sendNext() {
        if (service == null) return;
        service.handleAction(VideoService.ACTION_NEXT);
    }

    public void sendPrevious() {
        if (service == null) return;
        service.handleAction(VideoService.ACTION_PREVIOUS);
    }
}
