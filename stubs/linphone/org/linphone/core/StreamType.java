// Stand-in for linphone's org.linphone.core.StreamType (linphone is not served here).
package org.linphone.core;

public enum StreamType {
    Audio, Video
}
