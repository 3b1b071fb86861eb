/*
 * Shows a Google Mobile Ads app open ad whenever the app's process comes to the foreground. The
 * constructor subscribes to activity callbacks, which keep currentActivity at the latest started
 * or resumed activity. It also subscribes to the process lifecycle, whose ON_START calls
 * showAdIfAvailable. An ad is shown only if it loaded within the last four hours and none is on
 * screen. Otherwise, and after each dismissal or failed show, a new load stores an ad and its load
 * time for the next foreground.
 */
package com.zaldetia.tapswiftvpn.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.models.Ad;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import base.mobile.app.ad.AdConfig;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenAd appOpenAd = null;
    /**
     * Starts as the AdConfig default; refreshAdUnitId may replace it with an id from the ad
     * configuration.
     */
    public String adUnitId = AdConfig.appOpenAdUnitId;
    public Activity currentActivity;
    /**
     * Static, so every manager instance shares it; it is set only once the ad reports it showed
     * and is cleared on dismissal.
     */
    public static boolean isShowing = false;

    /**
     * Epoch milliseconds of the last successful load, or 0 before any load.
     */
    public long loadTime = 0;
    public final VpnApplication application;

    public AppOpenManager(VpnApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // A fresh cached ad blocks a new request, while a missing or stale ad lets the load go
        // ahead and later replace it.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
            }

            // Load failures are dropped; the next attempt comes only from the next loadAd call.
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
            }
        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // Example: checked 3.5 hours after loading, the age of 12,600,000 ms is below 4 x
        // 3,600,000 = 14,400,000, so the ad counts as available.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    /**
     * Shows the ad if one is loaded and not already showing, otherwise loads one.
     */
    public void showAdIfAvailable() {
        if (!isShowing && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is discarded and a replacement starts loading at once
                            // for the next foreground.
                            appOpenAd = null;
                            isShowing = false;
                            loadAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // isShowing is left alone here because onAdShowedFullScreenContent
                            // never ran for this ad.
                            appOpenAd = null;
                            loadAd();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowing = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    /**
     * The process reaches ON_START when an app activity starts after all were stopped, including
     * at launch, when usually no ad has loaded yet and a load begins.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void refreshAdUnitId() {
        adUnitId = AdConfig.appOpenAdUnitId;
        Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_OPEN, Constants.AD_PLATFORM_ADMOB);
        // Only a configured id changes the unit and starts a load. loadAd returns early for a
        // fresh cached ad, so an ad loaded under the previous id is still shown until it is used
        // or ages out.
        if (ad != null && ad.getAdsId() != null) {
            adUnitId = ad.getAdsId();
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, so no destroyed activity stays referenced.
        currentActivity = null;
    }

    public final boolean isLoadedWithinHours( long numHours) {
        // The ad's age in milliseconds is compared with numHours hours; the comparison is strict,
        // so an ad exactly numHours old counts as stale.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
}
