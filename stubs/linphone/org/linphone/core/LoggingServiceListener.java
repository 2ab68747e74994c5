// Stand-in for linphone's org.linphone.core.LoggingServiceListener (linphone is not served here).
package org.linphone.core;

public interface LoggingServiceListener {
    void onLogMessageWritten(LoggingService logService, String domain, LogLevel level, String message);
}
