/*
 * Closed set of call-screen messages: four stateless signals, plus messages carrying a call id or
 * a voice call result.
 */
package app.incomingcall

import app.gateway.CallFacade

sealed class CallMessage {
    object IdleMessage : CallMessage()
    object ReadyMessage : CallMessage()
    object StopMessage : CallMessage()
    object BackMessage : CallMessage()

    data class ComposeMessageToCaller(val callId: Int) : CallMessage()
    data class VoiceError(val voiceResult: CallFacade.CallResult) : CallMessage()
}
