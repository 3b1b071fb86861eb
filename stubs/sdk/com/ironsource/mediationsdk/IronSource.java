// Stand-in for the ironSource mediation SDK (an ad service that can't be reached here). It keeps
// what it is given; a load succeeds on the main looper, and a shown interstitial is used up.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String appKey;
    public static String userId;
    public static boolean trackNetworkState;
    public static Activity resumedActivity;
    public static boolean interstitialReady;
    public static int interstitialsShown;

    /**
     * Only the key is kept here; the activity and ad units are ignored, though ironSource's init
     * starts the listed units.
     */
    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** The device's advertising id. */
    public static String getAdvertiserId(Context context) {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }

    /**
     * This only sets the ready flag on the next main-looper turn, and no InterstitialListener is
     * called, unlike ironSource, which reports onInterstitialAdReady.
     */
    public static void loadInterstitial() {
        mainHandler.post(() -> interstitialReady = true);
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * This shows nothing and calls no listener, unlike ironSource; it only clears the flag and
     * counts the call.
     */
    public static void showInterstitial() {
        interstitialReady = false;
        interstitialsShown++;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        mainHandler.post(() -> {
            BannerListener listener = banner.bannerListener;
            if (listener != null) {
                listener.onBannerAdLoaded();
            }
        });
    }
}
