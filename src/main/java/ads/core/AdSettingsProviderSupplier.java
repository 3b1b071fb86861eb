/*
 * Wraps one AdSettingsProvider as a Provider and returns that same instance, possibly null, from
 * every get.
 */
package ads.core;

/**
 * Supplies the ad settings provider it was given.
 */
public class AdSettingsProviderSupplier implements Provider<AdSettingsProvider> {
    public final AdSettingsProvider adSettingsProvider;

    public AdSettingsProviderSupplier(AdSettingsProvider adSettingsProvider) {
        this.adSettingsProvider = adSettingsProvider;
    }

    @Override
    public AdSettingsProvider get() {
        return adSettingsProvider;
    }
}
