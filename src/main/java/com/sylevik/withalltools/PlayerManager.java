package com.sylevik.withalltools;

import android.content.Context;
import android.net.Uri;

import c.h.b.a.f0;
import c.h.b.a.j;
import c.h.b.a.o0.e_2;
import c.h.b.a.q0.a_2;
import c.h.b.a.q0.c_2;
import c.h.b.a.r0.g;
import c.h.b.a.r0.k;
import c.h.b.a.r0.m;

/**
 * Owns one player built in the constructor. After release() the player is null; the null-checked
 * methods become no-ops, but prepare() must not be called.
 */
public class PlayerManager {

    PlaybackController playbackState = PlaybackController.getInstance();

    private f0 player;
    private c_2 trackSelector;
    private g.a_2 dataSourceFactory;
    Context context;


    public PlayerManager(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        k bandwidthMeter = new k();
        dataSourceFactory = new m(context, c.h.b.a.s0.z.y(context, context.getString(R.string.app_name)));
        a_2.a_3 videoTrackSelectionFactory =
                new a_2.a_3(bandwidthMeter);
        trackSelector = new c_2(videoTrackSelectionFactory);
        player  =  j.a(context, trackSelector);
        // This is the same call setPlayWhenReady makes, here with true.
        player.s(true);
    }


    public f0 getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player == null) return false;
        return player.g();
    }

    public f0 getCurrentPlayer() {
            return player;
    }

    /**
     * Stores the position and the g() state in the shared PlaybackController. They outlive this
     * manager and are read back by BaseActivity.seekToSavedPosition.
     */
    public void savePosition() {
        f0 player = this.player;
        if (player == null) return;
        playbackState.savedPosition = player.getCurrentPosition();
        playbackState.playWhenReady = this.player.g();
    }

    public void prepare(boolean resetPosition, boolean resetState) {
        c.h.b.a.l0.c_2 extractorsFactory = new c.h.b.a.l0.c_2();
        e_2.b_2 mediaSourceFactory= new e_2.b_2(dataSourceFactory);
        mediaSourceFactory.b(extractorsFactory);
        // The URI comes from the controller's current media. With no media selected, the
        // controller's fallback string is parsed.
        e_2 mediaSource = mediaSourceFactory.a(Uri.parse(PlaybackController.getInstance().getSourceUrl()));
        player.b(mediaSource, resetPosition, resetState);
    }

    public void release() {
        // Calling release() again afterwards does nothing.
        if (player != null) {
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        f0 player = this.player;
        if (player == null) return;
        player.s(playWhenReady);
    }

    public void setVolume(float v) {
        f0 player = this.player;
        if (player == null) return;
        player.d0(v);
    }
}
