package ads.core;

/**
 * A dependency of MobileAdsSignals, handed in by the caller.
 */
public interface ScheduledTaskRunner {
}
