/*
 * Runs SplashScreen1 against a local AdConfigServer whose URL is put in AdManager.adConfigUrl. It
 * checks that the fetched settings fill AdManager's static fields and the AdConfig cache before
 * StartPage opens. It checks that a refused connection, or an answer lacking the expected keys,
 * leaves the cached values in place. It checks that with no active network a retry button is
 * shown, and that pressing it fetches again once the network is back. startedFrom keeps idling
 * until the splash has started another screen, because that happens only after the fetch
 * completes.
 */
package com.sylevik.withalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevik.withalltools.ads.AdConfig;
import com.sylevik.withalltools.ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import adconfig.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreen1Test {
    private AdConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so tests never clash on a fixed one; the default data holds
        // the values the first test expects for this package.
        server = new AdConfigServer(0, AdConfigServer.DEFAULT_DATA);
        // adConfigUrl is static, so it must be set before the splash is built, or the splash would
        // fetch from whatever URL an earlier test left.
        AdManager.adConfigUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent startedFrom(SplashScreen1 splash) throws InterruptedException {
        // Peeks first, so the intent stays queued for getNextStartedActivity to take and return.
        AndroidHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void fetchedConfigIsKeptCachedAndOpensStartPage() throws Exception {
        SplashScreen1 splash = Robolectric.buildActivity(SplashScreen1.class).setup().get();

        Intent next = startedFrom(splash);
        assertNotNull(next);
        assertEquals(StartPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("admob-native-1", AdManager.admobNative);
        assertEquals("fb-interstitial-1", AdManager.fbInterstitial);
        assertEquals("google", AdManager.adDisplayType);
        // A new AdConfig on the same context reads back what the splash stored, showing the values
        // outlive the splash's own objects.
        AdConfig cache = new AdConfig(splash);
        assertEquals("admob-native-1", cache.getValue("ADMOB_NATIVE"));
        assertEquals("http://localhost/video.mp4", cache.getValue("video_link"));
    }

    @Test
    public void failedRequestOrBadBodyRestoresTheCache() throws Exception {
        File badData = File.createTempFile("adconfig", ".json");
        Files.write(badData.toPath(), "{\"com.sylevik.withalltools\": [{\"banner\": \"x\"}]}".getBytes());
        // The URL of the stopped server now refuses connections. The new server's data gives this
        // package an array without the expected keys, so the two rounds cover a failed request and
        // a bad body.
        server.stop();
        String refused = server.url();
        server = new AdConfigServer(0, badData.getPath());
        for (String url : new String[]{refused, server.url()}) {
            AdManager.adConfigUrl = url;
            // Each round seeds FB_NATIVE in the cache and clears the static field, so fbNative can
            // only equal the seeded value if the splash restores it from the cache.
            new AdConfig(RuntimeEnvironment.getApplication()).setValue("FB_NATIVE", "cached-fb-native");
            AdManager.fbNative = null;
            SplashScreen1 splash = Robolectric.buildActivity(SplashScreen1.class).setup().get();

            Intent next = startedFrom(splash);
            // The URL is the assertion message, so a failure names the round it came from.
            assertNotNull(url, next);
            assertEquals(StartPage.class.getName(), next.getComponent().getClassName());
            assertEquals(url, "cached-fb-native", AdManager.fbNative);
        }
    }

    @Test
    public void withoutNetworkTheRetryButtonFetchesAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; clearing it makes the splash
        // see no connection at all.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashScreen1> controller = Robolectric.buildActivity(SplashScreen1.class).setup();
        SplashScreen1 splash = controller.get();
        LinearLayout container = splash.findViewById(R.id.splash_ll);

        // Offline, the splash puts a message at index 0 and the retry button at index 1 of
        // splash_ll.
        assertEquals("No Internet Connection!", ((TextView) container.getChildAt(0)).getText().toString());
        Button retry = (Button) container.getChildAt(1);
        assertEquals("Try Again", retry.getText().toString());
        // Idling 2000 shows the splash does not move on by itself while offline.
        AndroidHost.idle(2000);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // The network is restored before the click, so the retry's fetch can succeed and open
        // StartPage.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        Intent next = startedFrom(splash);
        assertNotNull(next);
        assertEquals(StartPage.class.getName(), next.getComponent().getClassName());
    }
}
