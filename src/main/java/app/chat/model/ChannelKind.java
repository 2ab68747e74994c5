package app.chat.model;

/**
 * The channel a message came over, stored by its ordinal in the message table's sender channel
 * column.
 */
public enum ChannelKind {
    Secure,
    SMS_MMS,
    Whatsapp
}
