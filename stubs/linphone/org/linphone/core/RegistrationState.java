// Stand-in for linphone's org.linphone.core.RegistrationState (linphone is not served here).
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
