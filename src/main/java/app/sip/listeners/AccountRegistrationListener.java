package app.sip.listeners;

import androidx.annotation.NonNull;

import org.linphone.core.Account;
import org.linphone.core.AccountListener;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.MessageWaitingIndication;
import org.linphone.core.RegistrationState;

import app.chat.model.LogCategory;
import app.log.Logger3;
import app.voip.LinphoneAccount;
import app.voip.SipAccount;
import app.voice.VoiceController;

/**
 * Bridges linphone account registration callbacks to VoiceController by turning each
 * RegistrationState into an integer code. Only accounts tagged with a member id in their user data
 * are handled.
 */
public class AccountRegistrationListener implements AccountListener
{
    public static final String logTag = AccountRegistrationListener.class.getSimpleName();

    @Override
    public void onRegistrationStateChanged(@NonNull Account account, RegistrationState state, @NonNull String message)
    {
        // Untagged accounts are skipped here. The unboxing cast to long below would throw on null
        // user data.
        if( account.getUserData() == null )
        {
            return;
        }

        Logger3.debug( logTag, LogCategory.Voice, "Registration Status: state [" + state + "]" );
        Logger3.debug( logTag, LogCategory.Voice, "Registration Status: message [" + message + "]" );

        // Get SipAccount
        final long accountId = ( long )account.getUserData();
        // The cast requires every account found by member id here to be a LinphoneAccount; any
        // other SipAccount type throws ClassCastException.
        LinphoneAccount qualifiedAccount = ( LinphoneAccount )SipAccount.findByMemberId( accountId );
        if( qualifiedAccount == null )
        {
            Logger3.debug( logTag, LogCategory.Voice, "registrationState: Account not found" );
            return;
        }

        // Notify service
        if( VoiceController.isServiceReady() )
        {
            // Codes sent to the service: None 0, Cleared 1, Progress 2, Failed 3, Ok 4. Changes
            // that arrive before the service is ready are dropped, not queued.
            if( state == RegistrationState.None )
            {
                // The account object is in its initial state.
                VoiceController.getInstance().onAccountRegisterState( qualifiedAccount, 0, message );
            }
            else if( state == RegistrationState.Progress )
            {
                // The registration request is in progress.
                VoiceController.getInstance().onAccountRegisterState( qualifiedAccount, 2, message );
            }
            else if( state == RegistrationState.Ok )
            {
                // The account is registered and the registration renewal was successful.
                VoiceController.getInstance().onAccountRegisterState( qualifiedAccount, 4, message );
            }
            else if( state == RegistrationState.Cleared )
            {
                // The account successfully unregistered and the unregistration is now completed.
                VoiceController.getInstance().onAccountRegisterState( qualifiedAccount, 1, message );
            }
            else if( state == RegistrationState.Failed )
            {
                // The account registration and/or unregistration failed.
                VoiceController.getInstance().onAccountRegisterState( qualifiedAccount, 3, message );
            }
            else
            {
                // Any state not listed above is only logged, and the service is not told.
                Logger3.debug( logTag, LogCategory.Voice, "Invalid Registration State" );
            }
        }
    }

    /**
     * Conference information and message waiting updates are accepted and ignored.
     */
    @Override
    public void onConferenceInformationUpdated( @NonNull Account account, @NonNull ConferenceInfo[] conferenceInfo )
    {
    }

    @Override
    public void onMessageWaitingIndicationChanged( @NonNull Account account, @NonNull MessageWaitingIndication indication )
    {

    }
}
