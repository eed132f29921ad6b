/*
 * Drives the shared PlaybackController and a VideoService that AndroidHost serves under
 * Robolectric. It checks that binding MainActivity publishes the service to the controller. It
 * checks that play, pause, seek, next, previous, the notification actions, stop and the overlay
 * result all reach the service's SimpleExoPlayer. It also checks that the controller answers fixed
 * defaults when no screen is bound. Every test starts from serve, which resets playback, grants
 * storage permissions, serves the service and makes first the current item. The bound helper
 * builds MainActivity and idles before any assertion reads controller.service.
 */
package com.sylevik.withalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sylevik.withalltools.controls.DefaultPlayerControls;
import com.sylevik.withalltools.model.MediaItem;
import com.sylevik.withalltools.videoService.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The same instance is used in every test, and the tests write its fields (currentMedia,
     * playlist, savedPosition, pendingRestart) directly, so their state depends on serve running
     * first.
     */
    private final PlaybackController controller = PlaybackController.getInstance();
    /**
     * Tests compare getUrl of these items against the URI the player holds, to tell which item was
     * loaded.
     */
    private final MediaItem first = new MediaItem("first.mp4", "file:///storage/first.mp4");
    private final MediaItem second = new MediaItem("second.mp4", "file:///storage/second.mp4");
    private VideoService service;

    @Before
    public void serve() {
        // Runs before the permission grant and the service start, so each test begins from
        // whatever state resetPlayback establishes, not from the previous test's playlist or
        // position.
        AndroidHost.resetPlayback();
        // Granted before any screen is built, so MainActivity finds the storage permissions
        // already held when these tests create it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = AndroidHost.serveVideoService();
        // Set after the service is served, so every test starts with first as the current item;
        // unboundTheControllerAnswersItsDefaults clears it again.
        controller.currentMedia = first;
    }

    /**
     * setup runs create, start and resume, and the idle lets the screen's queued work run, so that
     * controller.service is already set when the test continues.
     */
    private static ActivityController<MainActivity> bound() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        AndroidHost.idle(100);
        return screen;
    }

    /**
     * Reads the URI of the item the player holds now; with no item loaded, getCurrentMediaItem
     * gives null and this throws.
     */
    private static String playing(SimpleExoPlayer player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void bindingPublishesTheServiceAndTheControllerReachesThePlayer() {
        bound();
        assertSame(service, controller.service);

        // Loads the current item, first, at position 4000 without starting it, so the position
        // reads 4000 and isPlaying stays false until togglePlayback flips it.
        service.playFrom(4000, false);
        SimpleExoPlayer player = controller.getPlayer();
        assertSame(service.getPlayer(), player);
        assertEquals(first.getUrl(), playing(player));
        assertEquals(4000, controller.getCurrentPosition());
        assertFalse(controller.isPlaying());
        controller.togglePlayback();
        assertTrue(controller.isPlaying());
        // sendTogglePause after togglePlayback started play must leave playWhenReady false, so
        // both calls act on the same player.
        controller.sendTogglePause();
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void nextAndPreviousMoveThroughThePlaylistAndStopAtItsEnds() {
        bound();
        controller.playlist.add(first);
        controller.playlist.add(second);

        // At the head of the list, previous keeps first rather than wrapping round to second.
        controller.sendPrevious();
        assertSame(first, controller.currentMedia);
        // Moving to second must load its URL into the player from position 0, not carry over the
        // old position.
        controller.sendNext();
        assertSame(second, controller.currentMedia);
        assertEquals(second.getUrl(), playing(service.getPlayer()));
        assertEquals(0, service.getCurrentPosition());
        // At the tail, next keeps second: the playlist does not wrap in either direction.
        controller.sendNext();
        assertSame(second, controller.currentMedia);
        controller.sendPrevious();
        assertSame(first, controller.currentMedia);
        assertEquals(first.getUrl(), playing(service.getPlayer()));
    }

    @Test
    public void theNotificationActionsReachHandleAction() throws Exception {
        controller.playlist.add(first);
        controller.playlist.add(second);
        // No screen is bound here; the notification the service posted while being served carries
        // three actions. The order asserted below shows that index 2 moves next, index 1 pauses
        // and index 0 moves previous.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(3, notification.actions.length);

        // Each action's saved Intent is handed to onStartCommand by hand, with rising start ids,
        // as the system would deliver it when the action is tapped.
        service.onStartCommand(shadowOf(notification.actions[2].actionIntent).getSavedIntent(), 0, 1);
        assertSame(second, controller.currentMedia);
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 2);
        assertFalse(service.isPlaying());
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 3);
        assertSame(first, controller.currentMedia);
    }

    @Test
    public void stopSavesThePositionAndTheOverlayResultResumesThere() {
        MainActivity activity = bound().get();
        // Starts playing at 7000, so stop has a live position to record in savedPosition before it
        // idles the player.
        service.playFrom(7000, true);
        controller.stop();
        assertEquals(7000, controller.savedPosition);
        assertEquals(Player.STATE_IDLE, service.getPlayer().getPlaybackState());

        // Even a cancelled overlay result with no data is expected to reload the player, seek it
        // to the saved 7000 and play.
        activity.onActivityResult(activity.overlayRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals(7000, controller.getCurrentPosition());
        assertTrue(controller.isPlaying());
        assertFalse(service.getPlayer().getPlaybackState() == Player.STATE_IDLE);
    }

    @Test
    public void aPendingRestartReplaysFromZeroPausedAndAsksForTheOverlay() {
        // Set before the screen exists because MainActivity acts on them while it is built. The
        // saved 9000 is expected to be discarded, playback reset to 0 and paused, and the overlay
        // permission settings screen opened.
        controller.pendingRestart = true;
        controller.savedPosition = 9000;
        MainActivity activity = bound().get();

        assertFalse(controller.pendingRestart);
        assertEquals(0, controller.getCurrentPosition());
        assertFalse(controller.isPlaying());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /** A screen whose service start Android refuses, as it does to an app in the background. */
    public static class RefusedStartScreen extends SettingsActivity {
        /**
         * Any startForegroundService made through this screen throws, so the screen ends up with a
         * failed start and a connection that never bound.
         */
        @Override
        public ComponentName startForegroundService(Intent service) {
            throw new IllegalStateException("not allowed to start service");
        }
    }

    @Test
    public void aScreenThatNeverBoundClosesWhileAnotherHoldsTheService() {
        bound();
        // As Android does for a connection that was never bound.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // With the shadow throwing on unbind of an unknown connection, the destroy finishes only
        // if the screen skips or copes with that unbind. The service that MainActivity holds must
        // still be published afterwards.
        Robolectric.buildActivity(RefusedStartScreen.class).setup().destroy();
        assertSame(service, controller.service);
    }

    @Test
    public void unboundTheControllerAnswersItsDefaults() {
        // No screen is bound in this test and the current item is cleared, so each call must
        // quietly do nothing. The getters give the defaults asserted below: position -1, not
        // playing, no player.
        controller.currentMedia = null;
        controller.togglePlayback();
        controller.stop();
        controller.sendNext();
        assertEquals(-1, controller.getCurrentPosition());
        assertFalse(controller.isPlaying());
        assertNull(controller.getPlayer());
        assertEquals("77777777777", controller.getSourceUrl());
    }

    @Test
    public void aRotationReachesThePlayerControls() {
        ActivityController<MainActivity> screen = bound();
        // Copies the live configuration so only the orientation differs, then delivers it through
        // configurationChange; the controls of the screen that results must report landscape.
        Configuration landscape = new Configuration(screen.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);

        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                ((DefaultPlayerControls) screen.get().playerControls).getOrientation());
    }
}
