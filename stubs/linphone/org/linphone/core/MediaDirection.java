// Stand-in for linphone's org.linphone.core.MediaDirection (linphone is not served here).
package org.linphone.core;

public enum MediaDirection {
    Inactive, SendOnly, RecvOnly, SendRecv
}
