/*
 * Immutable bundle of the nine dependencies that the mobile ads signals are gathered with. The
 * constructor stores each argument in the field of the same name, in parameter order, and checks
 * none of them for null.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcgm;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * What the mobile ads signals are gathered with, as MobileAdsSignalsModule builds it.
 */
public final class MobileAdsSignals {
    public final Executor executor;
    public final Context context;
    /**
     * Kept beside the strong context field; nothing here ties the two to the same context.
     */
    public final WeakReference<Context> weakContext;
    /**
     * Typed as AdExecutor and kept separate from the plain executor field, so the two can differ.
     */
    public final AdExecutor sharedExecutor;
    public final SignalsProvider signalsProvider;
    public final ScheduledExecutorService scheduledExecutor;
    public final ScheduledTaskRunner taskRunner;
    public final zzcgm adSettings;
    public final AdSettingsProvider adSettingsProvider;

    /**
     * Argument order matters, since several parameters share types with their neighbours only
     * loosely and are assigned by position.
     */
    public MobileAdsSignals(Executor executor, Context context, WeakReference<Context> weakContext,
                            AdExecutor sharedExecutor, SignalsProvider signalsProvider,
                            ScheduledExecutorService scheduledExecutor, ScheduledTaskRunner taskRunner,
                            zzcgm adSettings, AdSettingsProvider adSettingsProvider) {
        this.executor = executor;
        this.context = context;
        this.weakContext = weakContext;
        this.sharedExecutor = sharedExecutor;
        this.signalsProvider = signalsProvider;
        this.scheduledExecutor = scheduledExecutor;
        this.taskRunner = taskRunner;
        this.adSettings = adSettings;
        this.adSettingsProvider = adSettingsProvider;
    }
}
