/*
 * Builds a MobileAdsSignals object each time get is called, from injected providers and one shared
 * static executor. The constructor only stores the providers, and nothing is resolved until get
 * runs. Several providers are cast to concrete supplier types so that typed getters can be called.
 * Wiring in any other implementation would therefore fail with a ClassCastException at get time,
 * not at construction.
 */
package ads.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcgm;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class MobileAdsSignalsModule implements Supplier {
    public final Provider<Executor> executor;
    public final Provider<Context> context;
    public final Provider<WeakReference<Context>> weakContext;
    public final Provider<Executor> blockingExecutor;
    public final Provider<SignalsProvider> signalsProvider;
    public final Provider<ScheduledExecutorService> scheduledExecutor;
    public final Provider<ScheduledTaskRunner> taskRunner;
    public final Provider<zzcgm> adSettings;
    public final Provider<AdSettingsProvider> adSettingsProvider;

    public MobileAdsSignalsModule(Provider<Executor> executor,
                                  Provider<Context> context,
                                  Provider<WeakReference<Context>> weakContext,
                                  Provider<Executor> blockingExecutor,
                                  Provider<SignalsProvider> signalsProvider,
                                  Provider<ScheduledExecutorService> scheduledExecutor,
                                  Provider<ScheduledTaskRunner> taskRunner,
                                  Provider<zzcgm> adSettings,
                                  Provider<AdSettingsProvider> adSettingsProvider) {
        this.executor = executor;
        this.context = context;
        this.weakContext = weakContext;
        this.blockingExecutor = blockingExecutor;
        this.signalsProvider = signalsProvider;
        this.scheduledExecutor = scheduledExecutor;
        this.taskRunner = taskRunner;
        this.adSettings = adSettings;
        this.adSettingsProvider = adSettingsProvider;
    }

    @Override
    public final Object get() {
        Executor executorInstance = executor.get();
        // Relies on this provider being a ContextSupplier, whose getContext checks the Context for
        // null before returning it.
        Context contextInstance = ((ContextSupplier) context).getContext();
        // Same cast pattern: the weak context provider must be a WeakContextProvider.
        WeakReference<Context> weakContextInstance = ((WeakContextProvider) weakContext).getWeakContext();
        // The fourth constructor argument comes from the static AdExecutors.executor field, not
        // from an injected provider, and checkNotNull guards against it being unset.
        AdExecutor sharedExecutor = AdExecutors.executor;
        Preconditions.checkNotNull(sharedExecutor);
        SignalsProvider signals = signalsProvider.get();
        ScheduledExecutorService scheduledExecutorInstance = scheduledExecutor.get();
        ScheduledTaskRunner taskRunnerInstance = taskRunner.get();
        // The settings provider must be an AdSettingsHolder; the next line likewise needs an
        // AdSettingsProviderSupplier.
        zzcgm adSettingsInstance = ((AdSettingsHolder) adSettings).getAdSettings();
        AdSettingsProvider adSettingsProviderInstance = ((AdSettingsProviderSupplier) adSettingsProvider).get();
        return new MobileAdsSignals(
                executorInstance,
                contextInstance,
                weakContextInstance,
                sharedExecutor,
                signals,
                scheduledExecutorInstance,
                taskRunnerInstance,
                adSettingsInstance,
                adSettingsProviderInstance);
    }
}
