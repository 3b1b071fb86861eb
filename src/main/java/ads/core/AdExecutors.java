package ads.core;

/**
 * The executor shared by the ad modules; unset until the caller sets it.
 */
public final class AdExecutors {
    /**
     * Null until assigned, so readers get null before the caller sets it.
     */
    public static AdExecutor executor;
}
