// Stand-in for linphone's org.linphone.core.ConferenceInfo (linphone is not served here); the stand-in hosts no conferences.
package org.linphone.core;

public interface ConferenceInfo {
}
