/*
 * Message kinds, plus entries for day and unread-message dividers.
 */
package app.chat.model;

public enum MessageType {
    IP, SMS, MMS, EMAIL, FILE, SYSTEM_MSG, ACTION, CALL, DAY_DIVIDER, UNREAD_MSGS_DIVIDER
}
