package base.mobile.app.ad;

/**
 * Default ad units of each network, used while the server's ad list names none.
 */
public class AdConfig {
    /**
     * Mutable statics read at load time; BannerAd.unitId falls back to these.
     */
    public static String admobAdUnitId = "admob-default-unit";
    public static String facebookPlacementId = "facebook-default-placement";
    public static String mopubAdUnitId = "mopub-default-unit";
    public static String ironSourceId = "ironsource-app-key";
    public static String appOpenAdUnitId = "admob-default-app-open-unit";
}
