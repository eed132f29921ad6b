/*
 * Loads native ads from either the Facebook or the AdMob SDK, chosen by the static adDisplayType,
 * and keeps each loaded ad for the caller to draw. loadNative reports through NativeAdListener;
 * the caller then draws the ad with showFacebookAd, or with getGoogleNativeAds followed by
 * populateAdView. showAd hands control straight back to the ActionListener, and
 * showConnectionError fills a container with a message and a retry button. The static settings are
 * shared by every instance and stay null until assigned.
 */
package com.sylevik.withalltools.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sylevik.withalltools.R;
import com.sylevik.withalltools.listener.ActionListener;
import com.sylevik.withalltools.listener.NativeAdListener;

import java.util.ArrayList;

/**
 * The app's one door to the ad networks. The static fields hold the configuration that
 * SplashScreen1 fetches, or restores from AdConfig.
 */
public class AdManager {
    /** Address of the ad configuration server, set by the "adConfigUrl" system property. */
    public static String adConfigUrl = System.getProperty("adConfigUrl", "http://localhost:8089/adconfig");

    /**
     * Placement ids for each network and format; loadNative reads only fbNative and admobNative.
     */
    public static String fbBanner;
    public static String fbInterstitial;
    public static String fbNative;
    public static String fbVideoAd;
    public static String admobBanner;
    public static String admobInterstitial;
    public static String admobNative;
    public static String admobVideoAd;
    public static String applovinBanner;
    public static String applovinInterstitial;
    public static String applovinNative;
    /**
     * Only the exact value "facebook" picks the Facebook path; any other value, null included,
     * goes to AdMob.
     */
    public static String adDisplayType;
    public static String privacyUrl;
    public static String videoLink;

    public interface AdCallback {
        void onRetry();
    }

    private final ActionListener actionListener;
    /**
     * The last Facebook ad that loaded; null until the first success, and a later error leaves the
     * previous ad in place.
     */
    private NativeAd facebookNativeAd;
    /**
     * Every AdMob ad that loads is appended and none is removed here, so the list grows with each
     * successful load.
     */
    private final ArrayList<UnifiedNativeAd> googleNativeAds = new ArrayList<>();

    public AdManager(Activity activity, ActionListener actionListener) {
        // Must be non-null, since showAd calls it unconditionally.
        this.actionListener = actionListener;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the message and a button that calls callback.onRetry in the container. */
    public void showConnectionError(Activity activity, LinearLayout container, String message, String buttonText, final AdCallback callback) {
        // Clearing first lets repeated calls replace the previous error instead of stacking under
        // it.
        container.removeAllViews();
        TextView text = new TextView(activity);
        text.setText(message);
        container.addView(text);
        Button retry = new Button(activity);
        retry.setText(buttonText);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRetry();
            }
        });
        container.addView(retry);
    }

    /**
     * Interstitials come from the ad networks, which this build does not have, so the tag goes on
     * to the listener at once.
     */
    public void showAd(int resultCode, String tag, String adMob, boolean showLoading) {
        // The listener receives resultCode and adMob unchanged, with tag passed as its message.
        actionListener.onAction(resultCode, tag, adMob);
    }

    /** Loads one native ad from the network that adDisplayType names. */
    public void loadNative(Activity activity, LinearLayout container, final NativeAdListener listener) {
        // Written this way round so that a null adDisplayType compares false instead of throwing.
        if ("facebook".equals(adDisplayType)) {
            final NativeAd ad = new NativeAd(activity, fbNative);
            ad.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad loaded, AdError error) {
                    listener.onNativeAd(false, "facebook");
                }

                @Override
                public void onAdLoaded(Ad loaded) {
                    // Stored only here, on success, so getFacebookNativeAd returns only an ad that
                    // loaded.
                    facebookNativeAd = ad;
                    listener.onNativeAd(true, "facebook");
                }
            });
            // Loading is asynchronous: loadNative returns before either callback runs.
            ad.loadAd();
        } else {
            AdLoader loader = new AdLoader.Builder(activity, admobNative)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // Ads are kept in arrival order, so the newest one is the last
                            // element.
                            googleNativeAds.add(ad);
                            listener.onNativeAd(true, "google");
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // The error code is dropped; the listener learns only false and the
                            // network name.
                            listener.onNativeAd(false, "google");
                        }
                    })
                    .build();
            loader.loadAd(new AdRequest.Builder().build());
        }
    }

    public NativeAd getFacebookNativeAd() {
        return facebookNativeAd;
    }

    public ArrayList<UnifiedNativeAd> getGoogleNativeAds() {
        // Returns the live list, so changes made by the caller show in the manager.
        return googleNativeAds;
    }

    /** Shows the loaded Facebook ad's texts in the container. */
    public void showFacebookAd(Activity activity, LinearLayout container) {
        // Precondition: a Facebook load must have succeeded first, or facebookNativeAd is null
        // here.
        container.removeAllViews();
        TextView headline = new TextView(activity);
        headline.setText(facebookNativeAd.getAdHeadline());
        container.addView(headline);
        TextView body = new TextView(activity);
        body.setText(facebookNativeAd.getAdBodyText());
        container.addView(body);
    }

    /** Fills the ad view's texts from the ad and hands the ad to the view. */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The headline and body views are registered and filled before setNativeAd hands the ad to
        // the view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
    }
}
