/*
 * Runs MainActivity on Robolectric storage that holds one video in Movies and one text file at the
 * root. Each test first clears the shared PlaybackController and binds a real VideoService, then
 * either grants both storage permissions in advance or answers each request screen through answer.
 * The tests check the listing, playback of a tapped row, the order of the permission requests,
 * that a denial finishes the screen, and the settings menu item.
 */
package com.sylevik.withalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.withalltools.videoService.VideoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Shadow of the application, used to pre-grant permissions so that checks pass without a
     * request screen.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private VideoService service;
    private File video;

    @Before
    public void putFilesOnStorage() throws Exception {
        // Reset first, since the controller outlives each test and would still hold the previous
        // test's playlist and service.
        AndroidHost.resetPlayback();
        service = AndroidHost.serveVideoService();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs returns false when the folder already exists, hence the second check.
        assertTrue(movies.mkdirs() || movies.isDirectory());
        video = new File(movies, "holiday.mp4");
        // Nested one level down, so finding it proves that collectVideos descends into folders.
        assertTrue(video.createNewFile());
        // A non-video file at the root, which the listing must skip.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "notes.txt").createNewFile());
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work the activity posted while starting run.
        AndroidHost.idle(100);
        return activity;
    }

    /** Answers the permission screen that the activity opened, as Android does. */
    private static void answer(MainActivity activity, String permission, int result) {
        // Takes the request intent off the started-activity queue, so a later call sees the next
        // request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The names and results go in the extras that a permission result carries, and
        // receiveResult routes them back to the activity.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void listsTheVideosOnStorageAndPlaysTheTappedOne() {
        app.grantPermissions(READ, WRITE);
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.videoList);

        // One item: the .mp4 in Movies is found and notes.txt is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        // The first laid-out child is the TextView row of the only item.
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("holiday.mp4", row.getText().toString());
        row.performClick();
        AndroidHost.idle(100);
        // The player's current URI is compared with the file's URI, the form MainActivity stores
        // as the item's URL.
        assertEquals(video.toURI().toString(),
                service.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // It plays straight away because the tap asks for playWhenReady.
        assertTrue(service.isPlaying());
    }

    @Test
    public void readThenWriteIsAskedBeforeListing() {
        MainActivity activity = open();
        // Read is asked for first, and write only after read is granted.
        assertEquals(READ, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Also granted in the shadow, so a later permission check agrees with the delivered
        // answer.
        app.grantPermissions(READ);
        answer(activity, READ, PackageManager.PERMISSION_GRANTED);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Still null: the list waits for the second grant.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.videoList)).getAdapter());

        app.grantPermissions(WRITE);
        answer(activity, WRITE, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.videoList)).getAdapter().getItemCount());
        // Granting both permissions leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDenialClosesTheScreen() {
        MainActivity activity = open();
        answer(activity, READ, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuOpensSettings() {
        app.grantPermissions(READ, WRITE);
        MainActivity activity = open();
        // clickMenuItem goes through onOptionsItemSelected, which starts SettingsActivity for
        // action_settings.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
