package crash;

import android.content.Context;

import app.log.Logger3;

/**
 * Stand-in for the crash-reporting service, which is not served here: it logs an uncaught
 * exception and hands it on to the handler that was installed before.
 */
public final class CrashReporter {
    private static boolean installed;

    private CrashReporter() {
    }

    public static synchronized void install(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Logger3.logException("CrashReporter", null, "Uncaught exception in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
