/*
 * Loads and shows a MoPub interstitial as an AdShowable and acts as its listener. requestAd
 * destroys any held interstitial, builds a new one for the ad unit id from AdManager or the
 * AdConfig default, and loads it, with the loading flag blocking overlap until a load or failure
 * callback clears it. Loads, impressions and clicks are reported, a dismissal starts the next
 * load, and ON_DESTROY destroys the held interstitial.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.models.Ad;

import base.mobile.app.ad.AdConfig;
import app.ad.interstitial.AdShowable;
import app.util.locale.ReportHelper;

public class MoPubLifecycle implements LifecycleObserver, AdShowable, MoPubInterstitial.InterstitialAdListener {
    /**
     * Must be an Activity, since requestAd casts it when building the interstitial.
     */
    public Context context;
    public MoPubInterstitial interstitial;
    public boolean loading = false;

    public MoPubLifecycle(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        requestAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Expects create or another request to have set the field first.
        interstitial.destroy();
    }

    @Override
    public void setPlacement(String placement) {
        // Ignores the placement argument; only a load is started.
        requestAd();
    }

    @Override
    public boolean isReady() {
        // Both this and show go straight to the held interstitial, so requestAd must have run
        // first.
        return interstitial.isReady();
    }

    @Override
    public void show() {
        interstitial.show();
    }

    @Override
    public void loadAd() {
        requestAd();
    }

    public String resolveAdUnitId() {
        String adunitid = AdConfig.mopubAdUnitId;
        Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_INTERSTITIAL, Constants.AD_PLATFORM_MOPUB);
        if (ad != null && ad.getAdsId() != null) {
            adunitid = ad.getAdsId();
        }
        ReportHelper.log("MoPubLifecycle", "use adunitid " + adunitid);
        return adunitid;
    }

    public final void requestAd() {
        if (loading) {
            return;
        }
        loading = true;
        if (interstitial != null) {
            // Destroying before replacing keeps one live interstitial per instance.
            interstitial.destroy();
            interstitial = null;
        }
        String adunitid = resolveAdUnitId();
        interstitial = new MoPubInterstitial((Activity) context, adunitid);
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        loading = false;
        EventReportManager.reportEvent(Constants.EVENT_AD_LOAD, interstitial.getAdUnitId());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Clears the flag so a later request can start; nothing retries here.
        loading = false;
        // Load attempt failed
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        EventReportManager.reportEvent(Constants.EVENT_AD_IMPRESSION, interstitial.getAdUnitId());
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        EventReportManager.reportEvent(Constants.EVENT_AD_CLICK, interstitial.getAdUnitId());
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Replaces the dismissed interstitial: requestAd destroys it and loads a new one.
        requestAd();
        // Interstitial dismissed
    }
}
