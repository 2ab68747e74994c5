// Stand-in for linphone's org.linphone.core.LogLevel (linphone is not served here).
package org.linphone.core;

public enum LogLevel {
    Debug, Trace, Message, Warning, Error, Fatal
}
