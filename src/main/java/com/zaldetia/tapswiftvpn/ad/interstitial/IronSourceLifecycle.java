/*
 * Connects an activity's lifecycle to the static IronSource SDK and exposes its interstitial
 * through AdShowable. create validates the integration and turns on network state tracking, and
 * resume and pause are forwarded to the SDK. isReady, show and loadAd act on the SDK's shared
 * interstitial state, not on anything this object holds. The listener methods all have empty
 * bodies, so SDK events take no action here.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.ad.interstitial.AdShowable;

public class IronSourceLifecycle implements LifecycleObserver, AdShowable, RewardedVideoListener, InterstitialListener, ImpressionDataListener {
    /**
     * Must be an Activity, since create, onResume and onPause cast it.
     */
    public Context context;

    public IronSourceLifecycle(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // validate integration
        IntegrationHelper.validateIntegration((Activity) context);

        IronSource.getAdvertiserId(context);

        // set the sdk to track users network's changes
        IronSource.getAdvertiserId(context);
        // The true argument turns tracking on; nothing in this class turns it off.
        IronSource.shouldTrackNetworkState(context, true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Forwards resume to the SDK; onPause below forwards pause for the same activity.
        IronSource.onResume((Activity) context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        IronSource.onPause((Activity) context);
    }

    /**
     * Has no effect; the placement argument is dropped.
     */
    @Override
    public void setPlacement(String placement) {

    }

    @Override
    public boolean isReady() {
        // Reads the SDK's global state, so every instance gives the same answer.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void show() {
        showIfReady();
    }
    public void showIfReady() {
        // Checked first so a call with nothing loaded shows nothing; it also does not start a
        // load.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void loadAd() {
        // The load result is not tracked in this object; readiness is read back through isReady.
        IronSource.loadInterstitial();
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdStarted() {
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
    }

    @Override
    public void onInterstitialAdReady() {
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
    }

    @Override
    public void onInterstitialAdOpened() {
    }

    @Override
    public void onInterstitialAdClosed() {
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
    }

    @Override
    public void onInterstitialAdClicked() {
    }
}
