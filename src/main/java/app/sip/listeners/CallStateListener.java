/*
 * Reacts to linphone core call state changes by creating, updating and ending VoiceCall objects
 * and reporting each change to VoiceController. Outgoing calls are matched to a SipAccount by the
 * remote domain, and incoming calls by the To username. Either way, the new VoiceCall's callId is
 * stored as the linphone call's user data. Later states such as Connected, Paused and
 * StreamsRunning read that user data back through findTrackedCall, so they only act on calls
 * tagged at OutgoingInit or IncomingReceived. When a tracked call ends or fails, a
 * PushUnregisterTask is scheduled 700 ms later to unregister the account once its group has no
 * calls left.
 */
package app.sip.listeners;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.ComponentRegistry;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import app.call.CallEventHandler;

import app.voice.VoiceController;

import app.call2.ThreadRunner;

import app.phone.DebugExtKt;
import app.phone.StringExtKt;

import app.log.Logger3;

import app.chat.model.LogCategory;

import app.voip.SipAccount;
import app.voip.SipCallParticipant;
import app.voip.VoiceCall;
import app.voip.VoipCall;

import routing.MbnRouteType;

/**
 * Mirrors linphone call state changes into VoiceCall objects and notifies VoiceController. Each
 * linphone Call carries the VoiceCall callId as user data, which is how the later states find
 * their call.
 */
public class CallStateListener extends CoreListenerStub
{
    public static final String logTag = CallStateListener.class.getSimpleName();
    public static String getLogTag() { return logTag; }

    /**
     * Returns the VoiceCall tagged on the linphone call, or null when the call carries no callId.
     */
    @Nullable
    private static VoiceCall findTrackedCall( @NonNull Call call )
    {
        // User data is only set by this listener to a callId, so it is read back as an Integer;
        // untagged calls skip the lookup and give null.
        Integer callId = ( Integer )call.getUserData();
        return callId != null ? VoiceCall.findById( callId ) : null;
    }

    /**
     * Reads one string field from a JSON object text and returns "" when the text is null, is not
     * valid JSON, or lacks the field, since org.json getString throws JSONException for a missing
     * key. For example, '{"MBN":"5551234"}' with "MBN" gives "5551234".
     */
    @NonNull
    public String parseJsonValue( @Nullable String jsonString, @NonNull String profileName )
    {
        try
        {
            if( jsonString != null )
            {
                JSONObject mbnProfile = new JSONObject( jsonString );
                return mbnProfile.getString( profileName );
            }
        }
        catch( JSONException ignored )
        {

        }

        return "";
    }

    /**
     * When run, this task logs and hands markDisconnected on its call to ThreadRunner.runAsync;
     * the next two tasks do the same with markTerminated and markFailed.
     */
    @Deprecated
    @SuppressWarnings( {"FieldCanBeLocal", "unused"} )
    public static class DeclineTask implements Runnable
    {
        @NonNull
        public final VoiceCall session;

        public DeclineTask( @NonNull VoiceCall session ) { this.session = session; }

        @Override
        public void run()
        {
            Logger3.debug( getLogTag(), LogCategory.Voice, "DeclineCallRunnable: Declining call callId: " + session.callId );
            ThreadRunner.runAsync( session::markDisconnected );
        }
    }

    @Deprecated
    public static class DeclineBusyTask implements Runnable
    {
        @NonNull
        public final VoiceCall session;

        public DeclineBusyTask( @NonNull VoiceCall session )
        {
            this.session = session;
        }

        @Override
        public void run()
        {
            Logger3.debug( getLogTag(), LogCategory.Voice, "DeclineCallBusyRunnable: Declining all callId: " + session.callId );
            ThreadRunner.runAsync(  session::markTerminated );
        }
    }

    @Deprecated
    public static class DeclineDndTask implements Runnable
    {
        @NonNull
        public final VoiceCall session;

        public DeclineDndTask( @NonNull VoiceCall session ) { this.session = session; }

        @Override
        public void run()
        {
            Logger3.debug( getLogTag(), LogCategory.Voice, "DeclineCallDoNotDisturbRunnable: Declining call callId: " + session.callId );
            ThreadRunner.runAsync( session::markFailed );
        }
    }

    @Keep
    public static class PushUnregisterTask implements Runnable
    {
        @NonNull
        public final VoiceCall session;

        public PushUnregisterTask( @NonNull VoiceCall session )
        {
            this.session = session;
        }

        @Override
        public void run()
        {
            // groupId is passed to findByMemberId below, so it is treated as the account's member
            // id.
            final long accountId = session.groupId;

            // Any nonzero SipAccount.logLevel stops the unregister outright.
            if( SipAccount.logLevel != 0 )
            {
                return;
            }
            // While another call remains in the same group, the account stays registered and the
            // task does nothing.
            if( !VoiceCall.listByGroup( accountId ).isEmpty() )
            {
                return;
            }

            SipAccount qualifiedAccount = SipAccount.findByMemberId( accountId );
            if( qualifiedAccount == null )
            {
                Logger3.warn( getLogTag(), LogCategory.Voice, "Account not found trying to unregister for Push accountId: " + accountId );
                return;
            }
            // Only reached when logLevel is 0, no call remains in the group and the account
            // exists.
            VoiceController.getInstance().unregisterAccount( qualifiedAccount );
        }
    }

    @Override
    @Keep
    public void onCallStateChanged( @NonNull Core core, @NonNull Call call, Call.State state, @NonNull String message )
    {
        Logger3.info( logTag, LogCategory.Voice, logTag + ": Call state [" + state + "]" + DebugExtKt.threadInfo() );
        Logger3.info( logTag, LogCategory.Voice, logTag + ": Call message [" + message + "]" );

        // State changes that arrive before the service is ready are dropped, not queued, so a call
        // starting then is never tagged and later states ignore it.
        if( !VoiceController.isServiceReady() )
        {
            Logger3.debug( logTag, LogCategory.Voice, "callState: Service not ready, discarding call state change to " + state.toString() );
            return;
        }

        if( state == Call.State.OutgoingInit )
        {
            /*
             * Before proceeding let's get the SipAccount matching the call.
             * If we can't find it, then we can't proceed any further.
             */
            Address address = call.getRemoteAddress();
            Logger3.debug( logTag, LogCategory.Voice, "Outgoing Call TO: Domain = " + address.getDomain() );
            Logger3.debug( logTag, LogCategory.Voice, "Outgoing Call TO: Display Name = " + StringExtKt.maskPhone( address.getDisplayName() ) );
            Logger3.debug( logTag, LogCategory.Voice, "Outgoing Call TO: User Name = " + StringExtKt.maskPhone( address.getUsername() ) );

            // The outgoing call's account is the one whose server URL matches the remote address
            // domain.
            SipAccount qualifiedAccount = SipAccount.findByServerUrl( address.getDomain() );
            if( qualifiedAccount != null )
            {
                 /*
                 * Now we can either simply create a new SipCall, or check if we have one
                 * already that needs reactivation.
                 */
                VoipCall existingCall = ( VoipCall )VoiceCall.findByNumber( address.getUsername() );

                // A call with the same number is reused only when its state is 1 or 4, because &&
                // binds tighter than ||. No match, or any other state, leads to a new call; for
                // example, a found call in state 5 is discarded and a fresh VoipCall is created.
                if( existingCall == null || existingCall.state != 1 && existingCall.state != 4 )
                {
                    existingCall = null;
                }

                if( existingCall == null )
                {
                    Logger3.debug( logTag, LogCategory.Voice, "Call not found, creating it" );

                    // The fifth argument is 1 here and 2 for the incoming calls below.
                    existingCall = new VoipCall( call, qualifiedAccount.memberId, qualifiedAccount.getMbn(), address.getUsername(), 1 );
                    // Later states look the call up by this id; a call tagged neither here nor at
                    // IncomingReceived is not tracked.
                    call.setUserData( existingCall.callId );
                    existingCall.activate();
                    // The activated call is passed to notifyCallEnded, the same call that every
                    // later state uses to report a changed call.
                    VoiceController.getInstance().notifyCallEnded( existingCall );
                }
                else
                {
                    Logger3.debug( logTag, LogCategory.Voice, "Call found, updating it" );

                    // Reuse rebinds the existing VoiceCall to this linphone call so that later
                    // states reach it through the user data.
                    existingCall.setCall( call );
                    call.setUserData( existingCall.callId ); // TODO: Is this needed?
                }

                CallEventHandler.UserData userData = ( CallEventHandler.UserData )existingCall.getIdentity();

                // The callee extension from the call's identity is sent as the
                // X-DRAVENEX-CALLEE-EXTEN header on the call's parameters.
                if( userData != null && userData.exten != null )
                {
                    final CallParams params = call.getParams();
                    params.addCustomHeader( "X-DRAVENEX-CALLEE-EXTEN", userData.exten );
                }

                if( userData != null )
                {
                    final CallParams params = call.getParams();
                }
            }
            else
            {
                Logger3.debug( logTag, LogCategory.Voice, "Account not found" );
            }
        }

        if( state == Call.State.IncomingReceived )
        {
            Logger3.warn( logTag, LogCategory.Voice, "=========================== IncomingReceived =========================================" );
            /*
             * For incoming calls we create the SipCall object ourselves. We then inform the service
             * and proceed to check if we can accept another call. If we can't decline the call.
             */
            Address toAddress = call.getCallLog().getToAddress();

            // The account is found from the call log's To address, and the caller comes from the
            // remote address.
            Logger3.debug( logTag, LogCategory.Voice, "Incoming Call TO: Domain = " + toAddress.getDomain() );

            Address address = call.getRemoteAddress();
            Logger3.debug( logTag, LogCategory.Voice, "Incoming Call FROM: Domain = " + address.getDomain() );

            // Either profile header may be absent: parseJsonValue turns a missing MBN profile into
            // "", while participant.parse receives the raw caller header, possibly null.
            CallParams params = call.getRemoteParams();
            String mbnCustomHeader = params.getCustomHeader( "X-DRAVENEX-MBN_PROFILE" );
            String callerCustomHeader = params.getCustomHeader( "X-DRAVENEX-CALLER_PROFILE" );

            String mbn = parseJsonValue( mbnCustomHeader, "MBN" );

            SipCallParticipant participant = new SipCallParticipant();
            participant.parse( callerCustomHeader );

            // Incoming calls are matched by the To username against an account's global id; with
            // no match the call stays untagged and every later state ignores it.
            SipAccount qualifiedAccount = SipAccount.findByGlobalId( toAddress.getUsername() );
            if( qualifiedAccount != null )
            {
                // The caller number drops any "+", so "+15550100" becomes "15550100".
                String incomingFrom = address.getUsername().replace( "+", "" );
                // For a secure participant on the SIM calling route, the guid replaces the caller
                // number whenever the two differ.
                if( participant.isSecure() && participant.mbnRouteType == MbnRouteType.SIM_CALLING.ordinal() && incomingFrom.compareTo( participant.guid ) != 0 )
                {
                    // Patch for SIM Calling ANI
                    incomingFrom = participant.guid;
                }

                // The display name is the participant's mbn only for a secure participant with a
                // nonempty mbn; otherwise it is empty.
                String displayName = ( participant.isSecure() && !participant.mbn.isEmpty() ? participant.mbn : "" );

                // The checks run in order, Wi-Fi setting first and then the call limit. Either one
                // still creates and tags the call with state 7 and reports it to VoiceController
                // before ending it.
                if( !VoiceController.getInstance().isWifiAllowed() )
                {
                    Logger3.info( logTag, LogCategory.Voice, "Declining Call: WIFI Only Setting = " + VoiceController.getInstance().isRestricted() );
                    VoipCall SipCall = new VoipCall( call, qualifiedAccount.memberId, mbn, incomingFrom, 2 );
                    call.setUserData( SipCall.callId );
                    SipCall.state = 7;
                    SipCall.displayName = displayName;
                    VoiceController.getInstance().notifyCallEnded( SipCall );
                    // The Wi-Fi decline ends with markDisconnected, while the call limit decline
                    // below ends with markTerminated.
                    SipCall.markDisconnected();
                }
                else if( VoiceCall.isCallLimitReached() )
                {
                    Logger3.info( logTag, LogCategory.Voice, "Declining Call: Current Call Count " + VoiceCall.callList.size() );
                    VoipCall SipCall = new VoipCall( call, qualifiedAccount.memberId, mbn, incomingFrom, 2 );
                    call.setUserData( SipCall.callId );
                    SipCall.state = 7;
                    SipCall.displayName = displayName;
                    VoiceController.getInstance().notifyCallEnded( SipCall );
                    SipCall.markTerminated();
                }
                else
                {
                    // An accepted call is activated and reported without any state being set here.
                    VoiceCall SipCall = new VoipCall( call, qualifiedAccount.memberId, mbn, incomingFrom, 2 );
                    call.setUserData( SipCall.callId );
                    SipCall.activate();
                    SipCall.displayName = displayName;
                    VoiceController.getInstance().notifyCallEnded( SipCall );
                }
            }
            else
            {
                Logger3.debug( logTag, LogCategory.Voice, "Account not found" );
            }
        }

        // A call without the user data set at OutgoingInit or IncomingReceived finds no VoiceCall.
        // notifyCallUpdated runs even when no VoiceCall matches.
        if( state == Call.State.UpdatedByRemote )
        {
            VoiceCall voiceCall = findTrackedCall( call );

            if( voiceCall != null )
            {
                CallParams callParams = call.getRemoteParams();

                if( callParams != null )
                {
                    // The remote P-Asserted-Identity header is offered to updateAssertedNumber;
                    // only an accepted update marks the identity's isRemoteUpdatePending.
                    String pai = callParams.getCustomHeader( "P-Asserted-Identity" );

                    if( pai != null )
                    {
                        boolean updated = voiceCall.updateAssertedNumber( pai );
                        if( updated )
                        {
                            Logger3.debug( logTag, LogCategory.Voice, "updatePAI: PAI Updated" );
                            CallEventHandler.UserData ud = ( CallEventHandler.UserData )voiceCall.getIdentity();

                            if( ud != null )
                            {
                                // updated is always true at this point, so this flag is only ever
                                // set here, never cleared.
                                ud.isRemoteUpdatePending = updated;
                            }
                        }
                    }
                }
                else
                {
                    Logger3.debug( logTag, LogCategory.Voice, "updatePAI: Call RemoteParams are null" );
                }
            }

            VoiceController.getInstance().notifyCallUpdated( 1, voiceCall );
        }

        if( state == Call.State.Connected )
        {
            VoiceCall serviceCall = findTrackedCall( call );

            if( serviceCall != null )
            {
                // Connected sets state 5 and activates the call again before reporting it.
                serviceCall.state = 5;
                serviceCall.activate();
                VoiceController.getInstance().notifyCallEnded( serviceCall );
            }
        }

        if( state == Call.State.Paused )
        {
            VoiceCall serviceCall = findTrackedCall( call );

            if( serviceCall != null )
            {
                // The mic is muted and DTMF 1 is sent only for calls with the C prefix, unless the
                // config keeps the mic on during a pause.
                boolean keepMicOnPause = ComponentRegistry.getInstance().getConfigProvider().isMicKeptOnPause();
                if( serviceCall.hasCPrefix() && !keepMicOnPause )
                {
                    app.call2.VoiceManager.getCoreIfAlive().setMicEnabled( false );
                    ThreadRunner.run( () -> serviceCall.sendDtmf1() );
                }

                // Direction codes are 2 when paused locally, 3 when paused by the remote side, and
                // 1 when streams run.
                serviceCall.direction = 2;
                VoiceController.getInstance().notifyCallEnded( serviceCall );
            }
        }

        if( state == Call.State.PausedByRemote )
        {
            VoiceCall serviceCall = findTrackedCall( call );

            if( serviceCall != null )
            {
                // PausedByRemote only records the direction and does not report to
                // VoiceController.
                serviceCall.direction = 3;
            }
        }

        if( state == Call.State.StreamsRunning )
        {
            VoiceCall serviceCall = findTrackedCall( call );

            if( serviceCall != null )
            {
                serviceCall.direction = 1;

                CallParams callParams = call.getCurrentParams();
                // pendingInfo receives the mime type of the audio payload currently in use.
                serviceCall.pendingInfo = callParams.getUsedAudioPayloadType().getMimeType();

                VoiceController.getInstance().notifyCallEnded( serviceCall );
            }
        }

        /*
         * If the call ended or an error occurred then we need to remove it and
         * inform the service.
         */
        if( state == Call.State.End || state == Call.State.Error )
        {
            // The raw callId is kept only for the warning logged when no VoiceCall matches.
            Integer currentCallID = ( Integer )call.getUserData();
            VoiceCall serviceCall = findTrackedCall( call );

            if( serviceCall != null )
            {
                // groupId is read before destroy and used for the account lookups below.
                final long accountId = serviceCall.groupId;
                serviceCall.destroy();
                // State 6 is set after destroy, so the reported call carries it.
                serviceCall.state = 6;
                VoiceController.getInstance().notifyCallEnded( serviceCall );

                // For calls to the number "810", Error sets registration status 7, while End moves
                // status 5 to 6 and any other status to 7. Each change is followed by
                // refreshAccountSimState.
                if( state == Call.State.Error && serviceCall.getNumber().compareTo( "810" ) == 0 )
                {
                    SipAccount account = SipAccount.findByMemberId( accountId );

                    if( account != null )
                    {
                        account.setRegistrationStatus( 7 );
                        VoiceController.getInstance().refreshAccountSimState( account );
                    }
                }

                if( state == Call.State.End && serviceCall.getNumber().compareTo( "810" ) == 0 )
                {
                    SipAccount account = SipAccount.findByMemberId( accountId );

                    if( account != null )
                    {
                        if( account.getRegistrationStatus() == 5 )
                        {
                            account.setRegistrationStatus( 6 );
                            VoiceController.getInstance().refreshAccountSimState( account );
                        }
                        else
                        {
                            account.setRegistrationStatus( 7 );
                            VoiceController.getInstance().refreshAccountSimState( account );
                        }
                    }
                }
            }
            else
            {
                Logger3.warn( logTag, LogCategory.Voice, "Ending Call: SipCall not found callId: " + currentCallID );
            }

            // The delayed unregister runs 700 ms later through ThreadRunner.runDelayed, and only
            // when the service exists and the call was tracked.
            if( VoiceController.service != null && serviceCall != null )
            {
                ThreadRunner.runDelayed( new PushUnregisterTask( serviceCall ), 700L );
            }
            else
            {
                boolean sipServiceIsNull = VoiceController.service == null;
                boolean sipCallIsNull = serviceCall == null;
                Logger3.debug( logTag, null, "error AccountUnregisterRunnable: sipServiceIsNull=" + sipServiceIsNull + ".sipCallIsNull" + sipCallIsNull );
            }
        }
    }
}
