/*
 * Updates a SipAccount's registration status from the delivery outcome of special chat messages.
 * Only Delivered and NotDelivered messages whose app data reads SIM_MESSAGE--type--memberId are
 * used. The member id picks the account, the type 1 or 2 picks the status, and VoiceController
 * then refreshes the account's SIM state.
 */
package app.sip.listeners;

import androidx.annotation.NonNull;

import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListenerStub;

import app.call2.ErrorLogger;
import app.voice.VoiceController;

import app.chat.model.LogCategory;
import app.log.Logger3;
import app.voip.SipAccount;

public class ChatMessageStateListener extends ChatMessageListenerStub
{
    public static final String logTag = ChatMessageStateListener.class.getSimpleName();

    @Override
    public void onMsgStateChanged( @NonNull ChatMessage message, ChatMessage.State state )
    {
        Logger3.debug( logTag, LogCategory.Voice, "Chat state [" + state + "]" );

        if( VoiceController.isServiceReady() )
        {
            int messageType = 0;
            SipAccount qualifiedAccount = null;

            // Any other state leaves qualifiedAccount null, so the method only logs "Account not
            // found" below and returns.
            if( state == ChatMessage.State.Delivered || state == ChatMessage.State.NotDelivered )
            {
                String data = message.getAppdata();
                if( data == null || data.isEmpty() )
                {
                    return;
                }

                try
                {
                    // Expected app data such as "SIM_MESSAGE--1--42" splits into the marker,
                    // message type 1 and member id 42.
                    String[] tokens = data.split( "--" );

                    if( tokens == null || tokens[0].compareTo( "SIM_MESSAGE" ) != 0 )
                    {
                        return;
                    }

                    // Missing tokens or non-numeric values throw and are logged by the catch,
                    // leaving the account null so the method returns.
                    int nId = Integer.parseInt( tokens[2] );
                    messageType = Integer.parseInt( tokens[1] );

                    qualifiedAccount = SipAccount.findByMemberId( nId );
                }
                catch( Exception e )
                {
                    ErrorLogger.log( e, new StringBuilder( "onLinphoneChatMessageStateChanged: e=" ), logTag, LogCategory.Voice );
                }
            } // end if state

            if( qualifiedAccount == null )
            {
                Logger3.debug( logTag, LogCategory.Voice, "onLinphoneChatMessageStateChanged: Account not found" );
                return;
            }

            // Delivered gives status 2 for type 1 and 9 for type 2; NotDelivered gives 3 and 10.
            // Any other type changes nothing.
            if( state == ChatMessage.State.Delivered )
            {
                if( messageType == 1 )
                {
                    qualifiedAccount.setRegistrationStatus( 2 );
                    VoiceController.getInstance().refreshAccountSimState( qualifiedAccount );
                }
                else if( messageType == 2 )
                {
                    qualifiedAccount.setRegistrationStatus( 9 );
                    VoiceController.getInstance().refreshAccountSimState( qualifiedAccount );
                }
            }
            else if( state == ChatMessage.State.NotDelivered )
            {
                if( messageType == 1 )
                {
                    qualifiedAccount.setRegistrationStatus( 3 );
                    VoiceController.getInstance().refreshAccountSimState( qualifiedAccount );
                }
                else if( messageType == 2 )
                {
                    qualifiedAccount.setRegistrationStatus( 10 );
                    VoiceController.getInstance().refreshAccountSimState( qualifiedAccount );
                }
            }
        }
    }
}
