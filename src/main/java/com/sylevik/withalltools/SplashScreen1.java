/*
 * Splash screen that loads the ad unit settings, shows a fullscreen ad, then moves on to
 * StartPage. onCreate builds the AdManager, then checks the network. When online, it fetches the
 * settings by HTTP GET with the package name. When offline, it shows an error with a retry button,
 * and retry runs the check again. A good response is copied into AdManager's static fields and
 * persisted in AdConfig. A failed request or any parse error loads the persisted values instead.
 * Both paths then show the splash ad after one second, and its listener opens StartPage and closes
 * the task's activities.
 */
package com.sylevik.withalltools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.sylevik.withalltools.ads.AdConfig;
import com.sylevik.withalltools.ads.AdManager;
import com.sylevik.withalltools.listener.ActionListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen1 extends AppCompatActivity implements
        AdManager.AdCallback {

    LinearLayout adContainer;

    AdManager adManager;
    AdConfig adConfig;
    ActionListener fullscreenListener = new ActionListener() {
        @Override
        public void onAction(int resultCode, String message, String adMob) {
            // Only the splash ad's tag is handled; other messages are ignored.
            switch (message) {
                case "fullscreen_splash":
                    Intent intent = new Intent(SplashScreen1.this, StartPage.class);
                    startActivity(intent);
                    finishAffinity();
                    break;
            }
        }
    };

   @Override
    public void onRetry() {
        checkConnectionAndFetch();
    }

    public void checkConnectionAndFetch() {
       // adManager must exist before this runs; while it is null, neither a fetch nor an error
       // view happens.
       if (adManager != null && adManager.isNetworkAvailable(getApplicationContext())) {
            fetchAdConfig();
        } else {
            if (adManager != null) {
                adManager.showConnectionError(this, adContainer, "No Internet Connection!", "Try Again", this);
            }
        }
    }

    public void fetchAdConfig() {
        RequestParams requestParams = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        // Timeout is 60000 ms, that is 60 seconds.
        client.setTimeout(60000);
        requestParams.put("pkg_name", getPackageName());

        client.get(AdManager.adConfigUrl, requestParams, new ConfigResponseHandler());
    }

    class ConfigResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // Each array element overwrites the same static fields, so with several objects
                // the last one wins. An empty array keeps the previous values and still schedules
                // the ad. A missing required key throws, and control goes to the catch block.
                JSONArray adConfigArray = new JSONArray(new String(bytes));
                for (int j = 0; j < adConfigArray.length(); j++) {
                    JSONObject adJsonObject = adConfigArray.getJSONObject(j);
                    AdManager.fbBanner = adJsonObject.getString("fbBanner");
                    AdManager.fbInterstitial = adJsonObject.getString("fbPopUp");
                    AdManager.fbNative = adJsonObject.getString("fbnative");
                    AdManager.fbVideoAd = adJsonObject.getString("fbvideoad");
                    AdManager.admobBanner = adJsonObject.getString("banner");
                    AdManager.admobInterstitial = adJsonObject.getString("popUp");
                    AdManager.admobNative = adJsonObject.getString("native");
                    AdManager.admobVideoAd = adJsonObject.getString("videoad");
                    AdManager.applovinBanner = adJsonObject.getString("applovinBanner");
                    AdManager.applovinInterstitial = adJsonObject.getString("applovinInterstitial");
                    AdManager.applovinNative = adJsonObject.getString("applovinNative");
                    AdManager.adDisplayType = adJsonObject.getString("displayAd");
                    AdManager.privacyUrl = adJsonObject.getString("privacypolicy_url");
                    // The only optional key; when it is absent, the earlier videoLink is kept and
                    // is persisted again below.
                    if (adJsonObject.has("video")) {
                        AdManager.videoLink = adJsonObject.getString("video");
                    }

                    adConfig = new AdConfig(SplashScreen1.this);
                    adConfig.setValue("ADMOB_BANNER", AdManager.admobBanner);
                    adConfig.setValue("ADMOB_INTERSTITIAL", AdManager.admobInterstitial);
                    adConfig.setValue("ADMOB_NATIVE", AdManager.admobNative);
                    adConfig.setValue("ADMOB_VIDEOAD", AdManager.admobVideoAd);
                    adConfig.setValue("FB_BANNER", AdManager.fbBanner);
                    adConfig.setValue("FB_INTERSTITIAL", AdManager.fbInterstitial);
                    adConfig.setValue("FB_NATIVE", AdManager.fbNative);
                    adConfig.setValue("FB_VIDEOAD", AdManager.fbVideoAd);
                    adConfig.setValue("APPLOVIN_BANNER", AdManager.applovinBanner);
                    adConfig.setValue("APPLOVIN_INTERSTITIAL", AdManager.applovinInterstitial);
                    adConfig.setValue("APPLOVIN_NATIVE", AdManager.applovinNative);
                    adConfig.setValue("AD_DISPLAY_TYPE", AdManager.adDisplayType);
                    adConfig.setValue("PRIVACY_URL", AdManager.privacyUrl);
                    adConfig.setValue("video_link", AdManager.videoLink);
                }
                // Scheduled once after the loop; the one-second delay leaves the splash layout
                // visible before the ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashScreen1.this.adManager.showAd(0, "fullscreen_splash", "0", true);
                    }
                }, 1000L);
            } catch (Exception e) {
                // Any exception, including malformed JSON, falls back to the values stored by an
                // earlier successful fetch.
                loadCachedAdConfig();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            loadCachedAdConfig();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * Reads back every key written in onSuccess, so the next launch can run without a network
     * fetch. It ends the same way as a successful fetch.
     */
    public void loadCachedAdConfig() {

        adConfig = new AdConfig(this);

        AdManager.fbBanner = adConfig.getValue("FB_BANNER");
        AdManager.fbInterstitial = adConfig.getValue("FB_INTERSTITIAL");
        AdManager.fbNative = adConfig.getValue("FB_NATIVE");
        AdManager.fbVideoAd = adConfig.getValue("FB_VIDEOAD");
        AdManager.admobBanner = adConfig.getValue("ADMOB_BANNER");
        AdManager.admobInterstitial = adConfig.getValue("ADMOB_INTERSTITIAL");
        AdManager.admobNative = adConfig.getValue("ADMOB_NATIVE");
        AdManager.admobVideoAd = adConfig.getValue("ADMOB_VIDEOAD");
        AdManager.adDisplayType = adConfig.getValue("AD_DISPLAY_TYPE");
        AdManager.privacyUrl = adConfig.getValue("PRIVACY_URL");
        AdManager.videoLink = adConfig.getValue("video_link");
        AdManager.applovinBanner = adConfig.getValue("APPLOVIN_BANNER");
        AdManager.applovinInterstitial = adConfig.getValue("APPLOVIN_INTERSTITIAL");
        AdManager.applovinNative = adConfig.getValue("APPLOVIN_NATIVE");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreen1.this.adManager.showAd(0, "fullscreen_splash", "0", true);
            }
        }, 1000L);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

       adConfig = new AdConfig(this);
       adContainer = findViewById(R.id.splash_ll);
        // Hides the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created before checkConnectionAndFetch, which needs it to fetch or to show the error
        // view.
        adManager = new AdManager(this, fullscreenListener);

       checkConnectionAndFetch();
    }
}
