package com.zaldetia.tapswiftvpn.helper;

import android.app.Application;

import org.slf4j.LoggerFactory;

/**
 * Crash reporting setup: an uncaught exception is logged before the handler that was in place
 * before takes it.
 */
public class CrashReportingSetup {

    public static void setUp(Application application) {
        // Kept before replacing it; reading it afterwards would make the new handler call itself.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Logged first, because the earlier handler may end the process and never return.
            LoggerFactory.getLogger("crash").error("Uncaught exception in " + thread.getName(), throwable);
            // Without an earlier handler the exception stops at the log.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
