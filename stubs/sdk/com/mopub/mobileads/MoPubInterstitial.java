// Stand-in for the MoPub SDK (an ad service that can't be reached here): an interstitial. A load
// succeeds on the main looper; show reports shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String adUnitId;
    public InterstitialAdListener listener;
    public boolean ready;
    public boolean destroyed;
    public int shown;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * A load here always succeeds and never calls onInterstitialFailed, as MoPub can when there is
     * no fill.
     */
    public void load() {
        handler.post(() -> {
            if (!destroyed) {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * When the ad is not ready this quietly does nothing and returns nothing, where MoPub's show
     * returns false.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        shown++;
        handler.post(() -> {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
