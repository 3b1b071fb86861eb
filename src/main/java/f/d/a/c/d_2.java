package f.d.a.c;

import android.app.Application;

import org.slf4j.LoggerFactory;

/**
 * Crash reporting setup: an uncaught exception is logged before the handler that was in place
 * before takes it.
 */
public class d_2 {

    public static void a(Application application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            LoggerFactory.getLogger("crash").error("Uncaught exception in " + thread.getName(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
