/*
 * Robolectric tests for three ads parts: a view-visibility observer whose timestamp encodes why a
 * view is not shown, a converter that turns binders into local objects or remote proxies, and a
 * signals module built from suppliers. Each test drives the real lifecycle, binder and looper
 * through Robolectric shadows and also checks the null and failure paths.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzbcy;
import com.google.android.gms.internal.ads.zzcgm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdsCoreTest {

    @Test
    public void theObserverTracksTheViewsVisibility() {
        // setup() takes the activity to resumed. Idling the main looper lets layout and attach
        // callbacks run before the observer is created.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        View view = new View(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] answer = {true};
        // The one-element array lets the test flip the listener's answer after the lambda has
        // captured it.
        ViewVisibilityObserver observer = new ViewVisibilityObserver(activity, () -> answer[0]);
        // The expected value is -3 with no view, and -2 once a view is set but before any
        // visibility has been seen.
        assertEquals(-3, observer.getVisibilityTimestamp());
        observer.setView(view);
        assertEquals(-2, observer.getVisibilityTimestamp());

        controller.pause();
        // The not-shown cases all subtract one bit from -3: 64 paused, 8 locked, 4 screen off, 2
        // detached. So each reason shows up as one bit of the offset below -3.
        assertEquals("paused activity", -3 - 64, observer.getVisibilityTimestamp());
        controller.resume();
        // Once the activity is resumed the value must be positive. A further update while the view
        // is still shown must keep the same value rather than refresh it.
        long shown = observer.getVisibilityTimestamp();
        assertTrue(shown > 0);
        observer.updateVisibility();
        assertEquals("still shown", shown, observer.getVisibilityTimestamp());

        answer[0] = false;
        observer.updateVisibility();
        // A false listener answer alone changes nothing while the keyguard is not in restricted
        // input mode; only the locked case gives -3 - 8.
        assertEquals("listener says no, unlocked", shown, observer.getVisibilityTimestamp());
        shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        observer.updateVisibility();
        assertEquals("listener says no, locked", -3 - 8, observer.getVisibilityTimestamp());
        shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
        answer[0] = true;

        shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Screen-off needs both the power manager's non-interactive flag and the broadcast, and
        // the looper is idled so the broadcast is delivered before the check.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("screen off", -3 - 4, observer.getVisibilityTimestamp());
        shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(true);

        view.setVisibility(View.INVISIBLE);
        observer.updateVisibility();
        // For the hidden view the test checks only that the value is below -3, not which exact bit
        // is set.
        assertTrue("hidden", observer.getVisibilityTimestamp() < -3);
        view.setVisibility(View.VISIBLE);

        ((ViewGroup) view.getParent()).removeView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Since - binds tighter than &, this reads (-3 - value) & 2. A value of -5 gives 2 & 2,
        // which is non-zero.
        assertTrue("detached", (-3 - observer.getVisibilityTimestamp() & 2) != 0);

        // Clearing the weak reference makes the view look collected, which must bring the value
        // back to -3. setView(null) must do the same.
        observer.viewRef.clear();
        assertEquals("collected", -3, observer.getVisibilityTimestamp());
        observer.setView(view);
        observer.setView(null);
        assertEquals(-3, observer.getVisibilityTimestamp());
    }

    @Test
    public void theConverterWrapsRemoteBindersInAProxy() throws Exception {
        // The converter is a shared instance, and converting null gives null.
        Converter converter = AdLoaderBuilderCreatorConverter.instance;
        assertNull(converter.convert(null));

        AdLoaderBuilderCreatorProxy local = new AdLoaderBuilderCreatorProxy(null);
        Binder localBinder = new Binder();
        localBinder.attachInterface(local, AdLoaderBuilderCreatorProxy.DESCRIPTOR);
        // A binder with a local interface registered under the descriptor comes back as that same
        // object, without a proxy.
        assertSame(local, converter.convert(localBinder));

        List<String> calls = new ArrayList<>();
        // This binder has no local interface, so convert must wrap it in a proxy. onTransact plays
        // the remote side: it checks the descriptor and decodes each call's parcel.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(AdLoaderBuilderCreatorProxy.DESCRIPTOR);
                if (code == AdLoaderBuilderCreatorProxy.TRANSACTION_LOAD_AD) {
                    // A leading 1 marks a parcelable followed by its fields, and a 0 marks null;
                    // the next int is the second argument. So loadAd(unit-1, 5) records "load
                    // unit-1 5", and submitRequest(null) writes only a 0.
                    String unit = data.readInt() == 1 ? zzbcy.CREATOR.createFromParcel(data).adUnitId : null;
                    calls.add("load " + unit + " " + data.readInt());
                } else if (code == AdLoaderBuilderCreatorProxy.TRANSACTION_SUBMIT_REQUEST) {
                    calls.add("submit " + data.readInt());
                } else if (code == AdLoaderBuilderCreatorProxy.TRANSACTION_GET_MEDIATION_NAME) {
                    // An exception written into the reply is rethrown by the proxy on the caller's
                    // side, which the final assertThrows checks.
                    reply.writeException(new IllegalStateException("remote failed"));
                    return true;
                }
                reply.writeNoException();
                // Calls that return a value write it after the no-exception marker, because the
                // proxy reads the marker first.
                if (code == AdLoaderBuilderCreatorProxy.TRANSACTION_GET_AD_UNIT_ID) {
                    reply.writeString("unit-7");
                } else if (code == AdLoaderBuilderCreatorProxy.TRANSACTION_IS_READY) {
                    reply.writeInt(1);
                }
                return true;
            }
        };
        AdLoaderBuilderCreator creator = (AdLoaderBuilderCreator) converter.convert(remote);
        assertSame(remote, creator.asBinder());
        creator.loadAd(new zzbcy("unit-1"), 5);
        creator.submitRequest(null);
        assertEquals(List.of("load unit-1 5", "submit 0"), calls);
        assertEquals("unit-7", creator.getAdUnitId());
        assertTrue(creator.isReady());
        assertThrows(IllegalStateException.class, creator::getMediationName);
    }

    @Test
    public void theModuleBuildsSignalsFromItsProviders() {
        // The activity is only built, not set up; the test needs nothing but its context.
        Context context = Robolectric.buildActivity(Activity.class).get();
        Executor executor = Executors.newSingleThreadExecutor();
        SignalsProvider signals = new SignalsProvider() { };
        ScheduledTaskRunner runner = new ScheduledTaskRunner() { };
        AdSettingsProvider settingsProvider = new AdSettingsProvider() { };
        zzcgm settings = new zzcgm();
        WeakContextProvider weakContext = new WeakContextProvider(context);
        // Most dependencies are passed as lambdas or method references, so each is evaluated only
        // when the module calls it.
        MobileAdsSignalsModule module = new MobileAdsSignalsModule(() -> executor,
                new ContextSupplier(new ContextProvider(context)), weakContext, () -> executor, () -> signals,
                Executors::newSingleThreadScheduledExecutor, () -> runner, new AdSettingsHolder(settings),
                new AdSettingsProviderSupplier(settingsProvider));
        // The test expects get to throw NullPointerException while the static executor is null,
        // and to return a MobileAdsSignals once that executor is a direct one.
        AdExecutors.executor = null;
        assertThrows(NullPointerException.class, module::get);

        AdExecutors.executor = Runnable::run;
        assertEquals(MobileAdsSignals.class, module.get().getClass());

        // A context supplier over a null context must throw on get rather than return null.
        assertThrows(NullPointerException.class, () -> new ContextSupplier(new ContextProvider(null)).get());
    }
}
