// Stand-in for linphone's org.linphone.core.LoggingService (linphone is not served here): hands the stand-in's log lines to its listeners, and to logcat in debug mode.
package org.linphone.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingService {
    private final List<LoggingServiceListener> listeners = new CopyOnWriteArrayList<>();
    volatile boolean debugMode;
    volatile String tag = "linphone";

    LoggingService() {
    }

    public void addListener(LoggingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoggingServiceListener listener) {
        listeners.remove(listener);
    }

    void log(LogLevel level, String message) {
        if (debugMode) {
            Log.println(level == LogLevel.Error || level == LogLevel.Fatal ? Log.ERROR : level == LogLevel.Warning ? Log.WARN : Log.INFO, tag, message);
        }
        for (LoggingServiceListener listener : listeners) {
            listener.onLogMessageWritten(this, "liblinphone", level, message);
        }
    }
}
