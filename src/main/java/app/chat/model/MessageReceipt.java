/*
 * Holds one message receipt row: domain, conversation, receiving participant and message
 * identifiers, plus status flags and timestamps kept as strings. The ContentValues constructor
 * looks up each column under the name() of the matching MessageReceiptColumns constant, so the
 * keys must use those names. After construction the values sit in public fields with plain getters
 * and setters, and nothing here validates them or ties them together.
 */
package app.chat.model;

import static schema.ContactsSchema.MessageReceiptColumns.*;

import android.content.ContentValues;

public class MessageReceipt {

    public String createTime;

    public int domainId;

    public long conversationId;

    public long receiverParticipantId;

    public long messageId;

    public int lastStatus;

    public int delivered;

    /**
     * The three time values and createTime stay as the raw strings from the values; nothing here
     * parses or checks their format.
     */
    public String receiptTime;

    public String readTime;

    public String lastUpdate;

    /**
     * Every integer and long column must be present and non-null. getAsInteger and getAsLong
     * return null for a missing key, and unboxing that into a primitive field throws
     * NullPointerException. The four string columns may be absent and then stay null.
     */
    public MessageReceipt(ContentValues values) {
        createTime = values.getAsString(CREATE_TIME.name());
        domainId = values.getAsInteger(DOMAIN_ID.name());
        conversationId = values.getAsLong(CONVERSATION_ID.name());
        receiverParticipantId = values.getAsLong(RECEIVER_PARTICIPANT_ID.name());
        messageId = values.getAsLong(MESSAGE_ID.name());
        lastStatus = values.getAsInteger(LAST_STATUS.name());
        delivered = values.getAsInteger(DELIVERED.name());
        receiptTime = values.getAsString(RECEIPT_TIME.name());
        readTime = values.getAsString(READ_TIME.name());
        lastUpdate = values.getAsString(LAST_UPDATE.name());
    }

    public long getConversationId() {
        return conversationId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelivered() {
        return delivered;
    }

    public int getDomainId() {
        return domainId;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public long getReceiverParticipantId() {
        return receiverParticipantId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public void setReceiverParticipantId(long receiverParticipantId) {
        this.receiverParticipantId = receiverParticipantId;
    }
}
