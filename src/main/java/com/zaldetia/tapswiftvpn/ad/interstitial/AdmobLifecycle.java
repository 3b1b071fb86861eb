/*
 * Loads and shows one Google Mobile Ads interstitial at a time as an AdShowable driven by
 * lifecycle events. requestAd takes the ad unit id from AdManager's entry or the AdConfig default,
 * and the loading flag stops a second load while one is pending. A loaded ad is held, reported,
 * and shown at once if showWhenLoaded is set. showAd keeps shows at least eight seconds apart
 * using a time kept in the "ad" preferences, and a dismissed or failed show clears the ad and
 * loads the next.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.models.Ad;

import base.mobile.app.ad.AdConfig;
import app.ad.interstitial.AdShowable;
import app.util.locale.ReportHelper;

import java.util.Date;

public class AdmobLifecycle implements LifecycleObserver, AdShowable {
    /**
     * Must be an Activity, since showAd casts it.
     */
    public Context context;
    public InterstitialAd interstitialAd;
    public boolean loading = false;
    /**
     * When true, every successful load goes straight to showAd, where the interval check can still
     * hold the ad back for a later show call.
     */
    public boolean showWhenLoaded = false;

    public AdmobLifecycle(Context context, boolean showWhenLoaded) {
        this.context = context;
        this.showWhenLoaded = showWhenLoaded;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        requestAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }

    @Override
    public void setPlacement(String placement) {
        requestAd();
    }

    @Override
    public boolean isReady() {
        // True only while a loaded ad is held; it is cleared on load failure and whenever a show
        // ends or fails.
        return interstitialAd != null;
    }

    @Override
    public void show() {
        showAd();
    }
    @Override
    public void loadAd() {
        requestAd();
    }

    public String resolveAdUnitId() {
        String adunitid = AdConfig.admobAdUnitId;
        // A matching entry with a non-null id overrides the AdConfig default.
        Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_INTERSTITIAL, Constants.AD_PLATFORM_ADMOB);
        if (ad != null && ad.getAdsId() != null) {
            adunitid = ad.getAdsId();
        }
        ReportHelper.log("AdmobLifecycle", "use adunitid " + adunitid);
        return adunitid;
    }

    public final void requestAd() {
        // The flag is reset in both load callbacks, so a new request is accepted once the pending
        // one ends either way.
        if (loading) {
            return;
        }
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        String adunitid = resolveAdUnitId();
        ReportHelper.log("AdmobLifecycle", "adunitid " + adunitid);
        InterstitialAd.load(context, adunitid, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                loading = false;
                interstitialAd = ad;
                EventReportManager.reportEvent(Constants.EVENT_AD_LOAD, ad.getAdUnitId());
                if (showWhenLoaded) {
                    showAd();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loading = false;
                // Nothing retries here; the next load starts only when a caller asks for one.
                interstitialAd = null;
            }
        });
    }

    public static final Long MIN_INTERVAL_SECONDS = Long.valueOf(8);

    public void showAd() {
        SharedPreferences preferences = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so the first show passes the check.
        Long lastShown = preferences.getLong("lastShowTime", 0);

        Date now = new Date();
        // Example: a show at 100000 ms and a call at 105000 ms differ by 5000, below 8000, so
        // nothing is shown and the call is not queued.
        if (now.getTime() - lastShown < MIN_INTERVAL_SECONDS * 1000) {
            return;
        }

        if (interstitialAd != null) {

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdClicked() {
                    // Called when an ad receives a click event.
                    super.onAdClicked();
                    EventReportManager.reportEvent(Constants.EVENT_AD_CLICK, interstitialAd.getAdUnitId());
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    interstitialAd = null;
                    // The field is cleared just above, so isReady reports false while this next
                    // load runs.
                    requestAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    interstitialAd = null;
                    requestAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    EventReportManager.reportEvent(Constants.EVENT_AD_IMPRESSION, interstitialAd.getAdUnitId());
                }
            });
            // Throws ClassCastException unless context is an Activity.
            interstitialAd.show((Activity) context);

            // The time is saved right after show is called, not when the ad appears; commit writes
            // it synchronously.
            preferences.edit().putLong("lastShowTime", new Date().getTime()).commit();
        }
    }
}
