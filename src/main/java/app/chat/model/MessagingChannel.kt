/*
 * Maps each ChannelKind to its ConversationChannel: Secure to SL2, SMS_MMS to SMS, Whatsapp to
 * Whatsapp.
 */
package app.chat.model

import app.conversation.ConversationChannel

fun ChannelKind.toDeliveryType(): ConversationChannel {
    return when (this) {
        ChannelKind.Secure -> ConversationChannel.SL2
        ChannelKind.SMS_MMS -> ConversationChannel.SMS
        ChannelKind.Whatsapp -> ConversationChannel.Whatsapp
    }
}
