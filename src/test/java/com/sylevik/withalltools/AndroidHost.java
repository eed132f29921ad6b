/*
 * Helpers shared by the Robolectric runs: one makes a real VideoService reachable through
 * bindService, one clears PlaybackController between tests, and two move the main looper's clock
 * forward so that posted work runs.
 */
package com.sylevik.withalltools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.sylevik.withalltools.videoService.VideoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The host's part that Robolectric leaves to the tests: serving VideoService and running the clock. */
final class AndroidHost {
    private AndroidHost() {
    }

    /** Creates VideoService and hands its binder to every bindService for it. */
    static VideoService serveVideoService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs onCreate, so the player and the notification already exist when the
        // binder is handed out.
        VideoService service = Robolectric.setupService(VideoService.class);
        // After this, every bindService for VideoService in the app connects to this instance's
        // binder; onBind ignores its intent, so null is enough.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(null));
        return service;
    }

    /** PlaybackController is process-wide: each test starts from its first state. */
    static void resetPlayback() {
        PlaybackController controller = PlaybackController.getInstance();
        controller.service = null;
        controller.currentMedia = null;
        controller.playlist.clear();
        controller.savedPosition = 0;
        controller.pendingRestart = false;
    }

    /**
     * Advances the paused main looper's clock by millis, running everything that falls due within
     * that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, with real time for background work, until done holds or 10 s pass. */
    static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms sleep give the 10 s of real time; each round also advances the
        // looper by 100 ms.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Checked once more, so a condition met in the last round still returns true.
        return done.getAsBoolean();
    }
}
