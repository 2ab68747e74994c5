// Stand-in for linphone's org.linphone.core.EcCalibratorStatus (linphone is not served here).
package org.linphone.core;

public enum EcCalibratorStatus {
    InProgress, Done, DoneNoEcho, Failed
}
