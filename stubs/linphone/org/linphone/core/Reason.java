// Stand-in for linphone's org.linphone.core.Reason (linphone is not served here).
package org.linphone.core;

public enum Reason {
    Declined, Busy, DoNotDisturb
}
