/*
 * Landing page that shows a native ad and a start button, and asks for both storage permissions on
 * creation. Navigation goes through adManager.showAd with a tag, and the ActionListener acts on
 * that tag. "start" opens MainActivity. "back" relaunches this page instead of leaving it. The
 * native ad listener shows a Facebook ad, or the first loaded Google ad, in the same container.
 */
package com.sylevik.withalltools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sylevik.withalltools.ads.AdManager;
import com.sylevik.withalltools.listener.ActionListener;
import com.sylevik.withalltools.listener.NativeAdListener;

public class StartPage extends AppCompatActivity {

    public UnifiedNativeAd nativeAd;
    private AdManager adManager;
    private NativeAdListener nativeAdListener;
    LinearLayout adContainer;
    Button start;
    ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(int resultCode, String message, String adMob) {
            // Tags other than "start" and "back" are ignored.
            switch (message) {
                case "start":
                    Intent mainIntent = new Intent(StartPage.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    break;
                case "back":
                    // A fresh StartPage replaces this one, so back never leaves the page.
                    Intent restartIntent = new Intent(StartPage.this, StartPage.class);
                    startActivity(restartIntent);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Does not call super; the ad's listener decides what happens next.
        adManager.showAd(0, "back", "0", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide statusbar by defining flag from here
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_page);
        adManager = new AdManager(this, actionListener);
        adContainer = findViewById(R.id.native_ad_container_ll);
        nativeAdListener = new NativeAdListener() {
            @Override
            public void onNativeAd(boolean success, String type) {
                // The type string selects the ad network; other values show nothing.
                if (type.equals("facebook")) {
                    if (adManager != null && adManager.getFacebookNativeAd() != null) {
                        adContainer = findViewById(R.id.native_ad_container_ll);
                        adManager.showFacebookAd(StartPage.this, adContainer);
                    }
                } else if (type.equals("google")) {
                    if (adManager != null && adManager.getGoogleNativeAds().size() > 0) {
                        // Only the first loaded Google ad (index 0) is shown. The previous one is
                        // destroyed before the reference is overwritten.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = adManager.getGoogleNativeAds().get(0);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.cash_cowad_unified_admob, null);
                        adManager.populateAdView(nativeAd, adView);
                        // Cleared first, so the container holds only one ad view.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        };
        // Loading is asynchronous; results come back through nativeAdListener.
        adManager.loadNative(this, adContainer, nativeAdListener);
        start = findViewById(R.id.startbtn);
        start.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Either permission is enough, and below API 23 permissions are granted at install.
                // With neither granted, the click does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    adManager.showAd(0, "start", "0", true);
                }
            }
        });
        // Both permissions are asked for together with request code 1. The result is not handled
        // in this class; the start button checks the grant again on each click.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

}
