// Stand-in for the Google Mobile Ads SDK (an ad service that can't be reached here): the common part of
// its full-screen ads. A load succeeds on the main looper with an ad for the asked unit; show
// reports shown, then dismissed, and shows nothing.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FullScreenAd {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String adUnitId;
    public FullScreenContentCallback callback;
    public Activity shownIn;

    public FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shownIn = activity;
        FullScreenContentCallback shown = callback;
        // Dismisses at once; the real ad waits for the user to close it.
        mainHandler.post(() -> {
            if (shown != null) {
                shown.onAdShowedFullScreenContent();
                shown.onAdDismissedFullScreenContent();
            }
        });
    }
}
