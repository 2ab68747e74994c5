// Stand-in for linphone's org.linphone.core.AccountListener (linphone is not served here).
package org.linphone.core;

public interface AccountListener {
    void onRegistrationStateChanged(Account account, RegistrationState state, String message);

    void onConferenceInformationUpdated(Account account, ConferenceInfo[] infos);

    void onMessageWaitingIndicationChanged(Account account, MessageWaitingIndication mwi);
}
