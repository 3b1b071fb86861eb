/*
 * Loads and shows a Facebook interstitial as an AdShowable and serves as that ad's own listener.
 * requestAd destroys any held ad, builds a new one for the placement id from AdManager or the
 * AdConfig default, and starts its load; the loading flag blocks overlapping requests until
 * onAdLoaded or onError clears it. Loads, clicks and impressions are reported through
 * EventReportManager, and a dismissed ad triggers the next request.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.models.Ad;

import base.mobile.app.ad.AdConfig;
import app.ad.interstitial.AdShowable;
import app.util.locale.ReportHelper;

public class FacebookLifecycle implements LifecycleObserver, AdShowable, InterstitialAdListener {
    public Context context;
    public InterstitialAd interstitialAd;
    public boolean loading = false;

    public FacebookLifecycle(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        requestAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }

    /**
     * Bound to ON_RESUME but empty, as is onPause below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @Override
    public void setPlacement(String placement) {
        // Ignores the placement argument and only starts a load.
        requestAd();
    }

    @Override
    public boolean isReady() {
        // Relies on requestAd having set the field, normally through create.
        return this.interstitialAd.isAdLoaded();
    }

    @Override
    public void show() {
        // Does nothing when no loaded ad is held or it has been invalidated; neither case starts a
        // new load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            interstitialAd.show();
        }
    }

    public String resolvePlacementId() {
        String adunitid = AdConfig.facebookPlacementId;
        Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_INTERSTITIAL, Constants.AD_PLATFORM_FACEBOOK);
        if (ad != null && ad.getAdsId() != null) {
            adunitid = ad.getAdsId();
        }
        ReportHelper.log("FacebookLifecycle", "use adunitid " + adunitid);
        return adunitid;
    }

    public final void requestAd() {
        if (loading) {
            return;
        }
        loading = true;
        // The old ad is destroyed before it is replaced, so each instance holds at most one ad
        // object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Every new ad gets this object as its listener, so the callbacks below serve whichever ad
        // was built last.
        interstitialAd = new InterstitialAd(context, resolvePlacementId());
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(this)
                        .build());
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        // Only the flag is reset; the failed ad stays in the field and nothing retries.
        loading = false;
        // Ad error callback
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        loading = false;
        EventReportManager.reportEvent(Constants.EVENT_AD_LOAD, ad.getPlacementId());
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        // Ad clicked callback
        EventReportManager.reportEvent(Constants.EVENT_AD_CLICK, ad.getPlacementId());
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        // Replaces the dismissed ad: requestAd destroys it and loads a fresh one.
        requestAd();
        // Interstitial ad dismissed callback
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        // Ad impression logged callback
        EventReportManager.reportEvent(Constants.EVENT_AD_IMPRESSION, ad.getPlacementId());
    }

}
