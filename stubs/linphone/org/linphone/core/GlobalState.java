// Stand-in for linphone's org.linphone.core.GlobalState (linphone is not served here).
package org.linphone.core;

public enum GlobalState {
    On
}
