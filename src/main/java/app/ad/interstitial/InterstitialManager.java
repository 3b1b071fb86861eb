/*
 * Registers four ad sources as observers of a supplied Lifecycle and keeps them in an ordered
 * list, then shows at most one interstitial per showAd call. showAd throttles across app runs with
 * a timestamp kept in shared preferences. It walks the list in registration order, shows the first
 * ready source, and asks each unready source before it to load.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;

import com.zaldetia.tapswiftvpn.ad.interstitial.AdmobLifecycle;
import com.zaldetia.tapswiftvpn.ad.interstitial.FacebookLifecycle;
import com.zaldetia.tapswiftvpn.ad.interstitial.IronSourceLifecycle;
import com.zaldetia.tapswiftvpn.ad.interstitial.MoPubLifecycle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterstitialManager  {

    public Activity activity;
    public Lifecycle lifecycle;

    /**
     * The order of this list is the priority order showAd tries; initAds fills it as Admob,
     * IronSource, MoPub, Facebook.
     */
    public List<AdShowable> listeners = new ArrayList<>();
    public static final Long INTERVAL_SECONDS = 8L;

    public InterstitialManager(Activity activity, Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;

        initAds();
    }

    public void addListener(AdShowable listener) {
        listeners.add(listener);
    }

    /**
     * Called by the constructor; a further call adds another four observers and list entries, so
     * each source would appear twice.
     */
    public final void initAds() {
        AdmobLifecycle admobLifecycle = new AdmobLifecycle(activity, false);
        lifecycle.addObserver(admobLifecycle);


        IronSourceLifecycle ironSourceLifecycle = new IronSourceLifecycle(activity);
        lifecycle.addObserver(ironSourceLifecycle);

        MoPubLifecycle moPubLifecycle = new MoPubLifecycle(activity);
        lifecycle.addObserver(moPubLifecycle);

        FacebookLifecycle facebookLifecycle = new FacebookLifecycle(activity);
        lifecycle.addObserver(facebookLifecycle);


        addListener(admobLifecycle);
        addListener(ironSourceLifecycle);
        addListener(moPubLifecycle);
        addListener(facebookLifecycle);
    }


    public void showAd() {
        SharedPreferences preferences = activity.getSharedPreferences("ad", Context.MODE_PRIVATE);
        Long lastShowTime = preferences.getLong("lastShowTime", 0);

        // INTERVAL_SECONDS is scaled to 8000 ms: with a last show at 10,000 ms and now at 15,000
        // ms the gap is 5,000, so nothing happens. A stored 0 means never shown, so the first call
        // proceeds.
        if (new Date().getTime() - lastShowTime < INTERVAL_SECONDS * 1000) return;

        for (AdShowable ad : listeners) {
            if (ad.isReady()) {
                ad.show();

                // The timestamp is written only after a show, and commit writes synchronously, so
                // a pass where no source is ready leaves the throttle open for the next call.
                preferences.edit().putLong("lastShowTime", new Date().getTime()).commit();
                break;
            } else {
                ad.loadAd();
            }
        }
    }

    public void resetPlacements() {
        for(AdShowable ad: listeners) {
            ad.setPlacement("");
        }
    }
}
