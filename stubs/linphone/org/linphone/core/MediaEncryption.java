// Stand-in for linphone's org.linphone.core.MediaEncryption (linphone is not served here).
package org.linphone.core;

public enum MediaEncryption {
    None, SRTP, ZRTP
}
