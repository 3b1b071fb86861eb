package ads.core;

import com.google.android.gms.internal.ads.zzcgm;

/**
 * Holds the ad settings that the signals are built with.
 */
public class AdSettingsHolder implements Provider<zzcgm> {
    /**
     * Both getters return this same instance; it is set once at construction.
     */
    public final zzcgm adSettings;

    public AdSettingsHolder(zzcgm adSettings) {
        this.adSettings = adSettings;
    }

    public zzcgm getAdSettings() {
        return adSettings;
    }

    @Override
    public zzcgm get() {
        return adSettings;
    }
}
