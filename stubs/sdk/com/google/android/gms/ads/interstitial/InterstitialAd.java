// Stand-in for the Google Mobile Ads SDK (an ad service that can't be reached here): an interstitial.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        mainHandler.post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }
}
