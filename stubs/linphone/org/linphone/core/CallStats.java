// Stand-in for linphone's org.linphone.core.CallStats (linphone is not served here): handed to onCallStatsUpdated, no media is measured.
package org.linphone.core;

public final class CallStats {
    CallStats() {
    }
}
