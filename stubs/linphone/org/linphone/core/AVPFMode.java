// Stand-in for linphone's org.linphone.core.AVPFMode (linphone is not served here).
package org.linphone.core;

public enum AVPFMode {
    Disabled
}
