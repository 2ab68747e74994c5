// Stand-in for linphone's org.linphone.core.MessageWaitingIndication (linphone is not served here); the stand-in has no voicemail server.
package org.linphone.core;

public interface MessageWaitingIndication {
}
