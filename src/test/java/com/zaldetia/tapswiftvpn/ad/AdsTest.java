/*
 * Exercises the ad layer under Robolectric. The interstitial manager asks its networks in
 * registration order and holds back a second show for eight seconds using a last-show time kept in
 * the "ad" preferences. Ad unit ids come from AdConfig until AdManager has loaded the server's ad
 * list, and from that list afterwards. The app-open ad loads and shows as the process comes back
 * to the front. The banner adapter cycles through four networks. The tests step the main looper by
 * hand, so posted callbacks and delayed tasks run at points the assertions can rely on.
 */
package com.zaldetia.tapswiftvpn.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ironsource.mediationsdk.IronSource;
import com.zaldetia.tapswiftvpn.AppTest;
import com.zaldetia.tapswiftvpn.ad.banner.BannerAdAdapter;
import com.zaldetia.tapswiftvpn.ad.interstitial.AdmobLifecycle;
import com.zaldetia.tapswiftvpn.ad.interstitial.FacebookLifecycle;
import com.zaldetia.tapswiftvpn.ad.interstitial.MoPubLifecycle;
import com.zaldetia.tapswiftvpn.ads.AdHolder;
import com.zaldetia.tapswiftvpn.api.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.ad.interstitial.AdShowable;
import app.ad.interstitial.InterstitialManager;
import base.mobile.app.ad.AdConfig;

public class AdsTest extends AppTest {

    @Test
    public void theFirstReadyInterstitialIsShownAtMostOnceIn8Seconds() {
        // Cleared before the manager is built so the IronSource interstitial does not report
        // itself ready during this test.
        IronSource.interstitialReady = false;
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).create().get();
        InterstitialManager manager = new InterstitialManager(activity, activity.getLifecycle());
        // Running the queued main-thread work lets the loads started by the new manager finish,
        // which is what makes the readiness check below pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The casts fix the registration order: AdMob at index 0 and MoPub at index 2. Any other
        // order makes them throw ClassCastException.
        AdmobLifecycle admob = (AdmobLifecycle) manager.listeners.get(0);
        MoPubLifecycle mopub = (MoPubLifecycle) manager.listeners.get(2);
        assertTrue(admob.isReady() && mopub.isReady());

        // AdMob is first and ready, so its ad is shown in this activity, and a nonzero
        // lastShowTime is written before the impression is reported.
        manager.showAd();
        assertSame(activity, admob.interstitialAd.shownIn);
        assertTrue(activity.getSharedPreferences("ad", Context.MODE_PRIVATE).getLong("lastShowTime", 0) > 0);
        await(() -> events("ad_impression").size() == 1);
        assertEquals(AdConfig.admobAdUnitId, events("ad_impression").get(0));
        // After the show, loads are recorded for all three networks' ids, the AdMob one included,
        // so a replacement ad is being fetched.
        await(() -> events("ad_load").containsAll(List.of(AdConfig.admobAdUnitId, AdConfig.mopubAdUnitId, AdConfig.facebookPlacementId)));

        // This call comes right after the first show, well inside eight seconds of lastShowTime,
        // so MoPub's ready interstitial is not shown.
        manager.showAd();
        assertEquals("within 8 s", 0, mopub.interstitial.shown);

        List<String> asked = new ArrayList<>();
        // The real networks are swapped for two that never report ready and that record each load
        // request, so the fallback path can be seen.
        manager.listeners.clear();
        for (String name : new String[]{"first", "second"}) {
            manager.addListener(new AdShowable() {
                public void loadAd() { asked.add(name); }
                public boolean isReady() { return false; }
                public void show() { asked.add("shown"); }
                public void setPlacement(String placement) { }
            });
        }
        // Clearing the preferences drops lastShowTime, so the eight-second hold no longer blocks
        // the next call.
        activity.getSharedPreferences("ad", Context.MODE_PRIVATE).edit().clear().commit();
        manager.showAd();
        // With no network ready, each one is asked to load in order and none is shown, so "shown"
        // never appears in the list.
        assertEquals(List.of("first", "second"), asked);
    }

    @Test
    public void unitIdsComeFromTheServersListElseTheDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppOpenManager appOpen = AdHolder.appOpenManager;
        // Before AdManager has an ad list, both the interstitial and the app-open manager fall
        // back to the AdConfig ids.
        assertEquals(AdConfig.admobAdUnitId, new AdmobLifecycle(activity, false).resolveAdUnitId());
        appOpen.refreshAdUnitId();
        assertEquals(AdConfig.appOpenAdUnitId, appOpen.adUnitId);

        AdManager.loadAdList();
        await(() -> AdManager.ads.getValue() != null);
        // Once AdManager.ads holds the server's list, each network resolves its id from that list.
        // The app-open manager needs refreshAdUnitId again to pick up the change.
        assertEquals("server-admob-interstitial", new AdmobLifecycle(activity, false).resolveAdUnitId());
        assertEquals("server-facebook-interstitial", new FacebookLifecycle(activity).resolvePlacementId());
        assertEquals("server-mopub-interstitial", new MoPubLifecycle(activity).resolveAdUnitId());
        appOpen.refreshAdUnitId();
        assertEquals("server-admob-app-open", appOpen.adUnitId);
    }

    /**
     * Helper, not a test. It sends ON_STOP then ON_START to the process lifecycle, which the app
     * reads as returning to the foreground. The idle call then runs whatever the observers posted.
     */
    public void processComesToTheFront() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppOpenAdShowsOnStartWhileFresh() {
        AppOpenManager manager = AdHolder.appOpenManager;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the held ad means the first return to the foreground finds nothing to show, so
        // it loads an ad and leaves it unshown.
        manager.appOpenAd = null;
        processComesToTheFront();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull("no ad: it loads", first);
        assertNull(first.shownIn);

        // The second return shows the loaded ad in the current activity. Dismissing it clears
        // isShowing and starts loading a fresh ad object.
        processComesToTheFront();
        assertSame(activity, first.shownIn);
        assertNotSame("dismissed: a new one loads", first, manager.appOpenAd);
        assertTrue(!AppOpenManager.isShowing);

        AppOpenAd old = manager.appOpenAd;
        // Moving loadTime back five hours makes the held ad older than the four-hour limit. The
        // next return therefore throws it away unshown and loads a new one.
        manager.loadTime -= Duration.ofHours(5).toMillis();
        processComesToTheFront();
        assertNull("over four hours old", old.shownIn);
        assertNotSame(old, manager.appOpenAd);
    }

    @Test
    public void theBannerRotationMovesOnWhenTheShownBannerLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdAdapter adapter = new BannerAdAdapter(activity);
        // showCurrent adds the banner at index 0. Each runOneTask below runs the task posted when
        // the shown banner finishes loading, which moves the index on by one and swaps the child.
        adapter.showCurrent();
        List<View> shown = new ArrayList<>();
        shown.add(adapter.getChildAt(0));
        for (int i = 1; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(i, (int) adapter.index);
            shown.add(adapter.getChildAt(0));
        }
        // Each view is labelled by class: a name containing "facebook" gets the prefix "Facebook"
        // and one containing "gms" gets "AdMob". For example, com.facebook.ads.AdView becomes
        // "FacebookAdView".
        assertEquals(List.of("FacebookAdView", "AdMobAdView", "MoPubView", "IronSourceBannerLayout"), shown.stream()
                .map(v -> (v.getClass().getName().contains("facebook") ? "Facebook" : v.getClass().getName().contains("gms") ? "AdMob" : "")
                        + v.getClass().getSimpleName()).collect(Collectors.toList()));

        // When the last banner loads, the index wraps to 0, but the IronSource view stays on
        // screen. The next swap is scheduled 10000 ms later instead of straight away.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("after the last it starts over", 0, (int) adapter.index);
        assertSame(shown.get(3), adapter.getChildAt(0));
        assertEquals(10000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("com.facebook.ads.AdView", adapter.getChildAt(0).getClass().getName());

        // Measured with an exact width of 400 and a height of at most 200, the adapter reports the
        // 320 by 50 banner size. Laid out at width 400, the banner is centred: (400 - 320) / 2 =
        // 40.
        adapter.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        assertEquals(320, adapter.getMeasuredWidth());
        assertEquals(50, adapter.getMeasuredHeight());
        adapter.layout(0, 0, 400, 50);
        View banner = adapter.getChildAt(0);
        assertEquals(40, banner.getLeft());
        assertEquals(320, banner.getWidth());
        assertEquals(50, banner.getHeight());

        // Destroy removes the banner and stops the rotation. Even after 20 s, two full 10 s
        // periods, no banner is added back.
        adapter.destroy();
        assertEquals(0, adapter.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, adapter.getChildCount());
    }
}
