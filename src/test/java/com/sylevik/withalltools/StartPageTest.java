/*
 * Opens StartPage with AdManager's display type and ad ids chosen per test. The Google choice must
 * fill the native ad container with a UnifiedNativeAdView and keep the ad in nativeAd. The
 * Facebook choice must put the ad's headline text there instead, and leave nativeAd null. The
 * start button opens MainActivity only once a storage permission is held, and back starts
 * StartPage afresh. The ad SDK stubs build headlines from the ad unit or placement id, which is
 * why the expected texts name admob-unit-7 and fb-placement-7.
 */
package com.sylevik.withalltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sylevik.withalltools.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    /**
     * These statics are read while the page is created, so they are set before the build. The idle
     * then runs the ad loaders' callbacks, which are posted to the main looper.
     */
    private static StartPage open(String displayAd) {
        AdManager.adDisplayType = displayAd;
        AdManager.admobNative = "admob-unit-7";
        AdManager.fbNative = "fb-placement-7";
        StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        AndroidHost.idle(100);
        return page;
    }

    @Test
    public void googleNativeAdFillsTheContainer() {
        StartPage page = open("google");
        LinearLayout container = page.findViewById(R.id.native_ad_container_ll);

        assertEquals(1, container.getChildCount());
        UnifiedNativeAdView adView = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Native ad for admob-unit-7", ((TextView) adView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Native ad for admob-unit-7", page.nativeAd.getHeadline());
    }

    @Test
    public void facebookNativeAdFillsTheContainer() {
        StartPage page = open("facebook");
        LinearLayout container = page.findViewById(R.id.native_ad_container_ll);

        assertEquals("Native ad for fb-placement-7", ((TextView) container.getChildAt(0)).getText().toString());
        assertNull(page.nativeAd);
    }

    @Test
    public void startOpensMainActivityOnlyWithAStoragePermission() {
        StartPage page = open("google");
        // Two permissions are requested on creation. The queue of started screens is then drained,
        // so the next read sees only what the click starts.
        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(page).getNextStartedActivity();
        page.findViewById(R.id.startbtn).performClick();
        // With no storage permission held, the click starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Granting only read storage is enough for the same click to open MainActivity and finish
        // the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.findViewById(R.id.startbtn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backOpensStartPageAgain() {
        StartPage page = open("google");
        // Back is expected to start StartPage again and finish this one, rather than simply
        // leaving the page.
        page.onBackPressed();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
