/*
 * Exercises SettingsActivity under Robolectric with a VideoService served by AndroidHost. Clicking
 * one of the ten colours saves its index through AppSettings; back or up then relaunch
 * MainActivity in a new, cleared task, but only after a pick, and otherwise they just finish. A
 * saved index is applied to each new screen, and an index beyond the ten choices falls back to
 * theme zero. The background audio switch saves its state, starts playback when turned on and
 * stops it, keeping the position, when turned off.
 */
package com.sylevik.withalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.withalltools.kxUtil.AppSettings;
import com.sylevik.withalltools.model.MediaItem;
import com.sylevik.withalltools.videoService.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private VideoService service;

    @Before
    public void serve() {
        AndroidHost.resetPlayback();
        service = AndroidHost.serveVideoService();
    }

    /**
     * The idle lets work queued while the screen was created run before the test touches its
     * views.
     */
    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AndroidHost.idle(100);
        return settings;
    }

    /**
     * Assumes the grid has laid out the child at index; getChildAt gives null for a child that is
     * not attached, which would fail the click. After the click the saved theme index must equal
     * index.
     */
    private static void pick(SettingsActivity settings, int index) {
        RecyclerView grid = settings.findViewById(R.id.recyclerView);
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.getChildAt(index).performClick();
        assertEquals(index, AppSettings.getInstance(settings).getThemeIndex());
    }

    /**
     * Only the NEW_TASK and CLEAR_TASK bits are compared, so other flags on the intent do not
     * matter; together they replace the whole task, so no screen themed before the change stays on
     * the back stack.
     */
    private static void assertRestartsMainActivity(SettingsActivity settings) {
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPickedColourIsSavedAndBackOrUpRestartsTheThemedScreens() {
        SettingsActivity settings = open();
        pick(settings, 3);
        // The first half uses back and the second half uses up, each on a fresh screen, because
        // the first screen is already finishing.
        settings.onBackPressed();
        assertRestartsMainActivity(settings);

        settings = open();
        pick(settings, 7);
        settings.onSupportNavigateUp();
        assertRestartsMainActivity(settings);
    }

    @Test
    public void withoutAChangeBackAndUpJustClose() {
        SettingsActivity settings = open();
        // With no colour picked, back and up only finish the screen and start nothing.
        settings.onBackPressed();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());

        settings = open();
        settings.onSupportNavigateUp();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }

    private static int primaryColour(SettingsActivity screen) {
        TypedValue value = new TypedValue();
        // Resolving with references followed turns colorPrimary into the colour integer held in
        // data, which is compared against the colour resources.
        screen.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void aScreenTakesTheSavedThemeAndFallsBackToThemeZero() {
        SettingsActivity any = open();
        // Written through one screen's AppSettings and read by a freshly opened one, so the theme
        // must be applied as a screen is created. Index 4 gives nice_blue, and 12, past the ten
        // choices, gives the colour of theme zero, nice_green.
        AppSettings.getInstance(any).setThemeIndex(4);
        assertEquals(ContextCompat.getColor(any, R.color.nice_blue), primaryColour(open()));
        AppSettings.getInstance(any).setThemeIndex(12);
        assertEquals(ContextCompat.getColor(any, R.color.nice_green), primaryColour(open()));
    }

    @Test
    public void theBackgroundAudioSwitchIsSavedAndTogglesOrStopsPlayback() {
        SettingsActivity settings = open();
        // A current item must exist before playFrom can load anything; the service paused it at
        // position 3000.
        PlaybackController.getInstance().currentMedia = new MediaItem("a.mp4", "file:///storage/a.mp4");
        service.playFrom(3000, false);
        Switch backgroundAudio = settings.findViewById(R.id.backgroundAudioSwitch);
        assertFalse(backgroundAudio.isChecked());

        // Switching on is expected to save true and start playback, even though playFrom left the
        // player paused.
        backgroundAudio.setChecked(true);
        assertTrue(AppSettings.getInstance(settings).isBackgroundAudio());
        assertTrue(service.isPlaying());
        // Switching off saves false and stops, leaving 3000 as the controller's savedPosition.
        backgroundAudio.setChecked(false);
        assertFalse(AppSettings.getInstance(settings).isBackgroundAudio());
        assertEquals(3000, PlaybackController.getInstance().savedPosition);
    }
}
