/*
 * Owns one SimpleExoPlayer, built in the constructor with adaptive track selection and a bandwidth
 * meter. The player is set to start playback as soon as it is ready. prepare builds a progressive
 * media source from PlaybackController's current URL. savePosition copies the player's position
 * and play-when-ready flag into that shared controller. After release the player is null;
 * savePosition, isPlaying, setPlayWhenReady and setVolume then return early.
 */
package com.sylevik.withalltools;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PlayerManager {

    PlaybackController playbackState = PlaybackController.getInstance();

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    Context context;


    public PlayerManager(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // The user agent is built from the app name string resource.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player  =  new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // With play-when-ready set, each prepare starts playback as soon as enough media is
        // buffered.
        player.setPlayWhenReady(true);
    }


    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player == null) return false;
        // Reports the play-when-ready intent rather than actual progress, so it is true while
        // buffering.
        return player.getPlayWhenReady();
    }

    /**
     * Returns the same instance as getPlayer.
     */
    public SimpleExoPlayer getCurrentPlayer() {
            return player;
    }

    /**
     * Stores the position and the getPlayWhenReady() state in the shared PlaybackController. They outlive this
     * manager and are read back by BaseActivity.seekToSavedPosition.
     */
    public void savePosition() {
        if (player == null) return;
        playbackState.savedPosition = player.getCurrentPosition();
        playbackState.playWhenReady = player.getPlayWhenReady();
    }

    /**
     * The URL is read from PlaybackController at call time, so currentMedia must be set before
     * calling. Both flags are passed unchanged to ExoPlayer.prepare.
     */
    public void prepare(boolean resetPosition, boolean resetState) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource.Factory mediaSourceFactory= new ProgressiveMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(PlaybackController.getInstance().getSourceUrl()));
        player.prepare(mediaSource, resetPosition, resetState);
    }

    /**
     * The player is nulled after release, so later calls hit the null guards. The data source
     * factory is kept.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) return;
        player.setPlayWhenReady(playWhenReady);
    }

    public void setVolume(float v) {
        if (player == null) return;
        player.setVolume(v);
    }
}
