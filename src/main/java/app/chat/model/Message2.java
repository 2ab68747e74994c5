/*
 * Holds one chat message as a mutable, Serializable bean, filled either from ContentValues keyed
 * by MessageColumns names or through the no-arg constructor and then setters. Original file paths
 * are kept as one '#'-joined string in pathToOriginalFile. splitHashList and joinHashList convert
 * between that string and a list, and getOriginalFiles, setOriginalFiles, setPathToOriginalFile
 * and getFirstOriginalFile all go through them. Attachment metadata lives in metadataList, which
 * the ContentValues constructor starts empty and the no-arg constructor leaves null, so readers of
 * that list must allow for both.
 */
package app.chat.model;

import android.content.ContentValues;

import app.contacts2.CursorMapper;
import schema.ContactsSchema.MessageColumns;
import push.MessageAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class Message2 implements Serializable {

    public long id;
    /**
     * Boxed so it can be null; getCreatedTime reports null as -1.
     */
    public Long createdTime;
    public long currentMemberId;
    public long conversationId;
    public Long senderParticipantId;
    /**
     * Stays null when the ContentValues lack the channel column or when
     * setSenderParticipantChannel is given null.
     */
    @androidx.annotation.Nullable
    public ChannelKind senderParticipantChannel;
    public Integer senderType;
    public int type;
    public String body;
    public Long sentTime;
    public String receiptTime;
    public String expirationTime;
    public Boolean urgent;
    public Integer errorCode;
    public String errorMessage;
    public boolean outgoing;
    public boolean recipientsReceipt;
    public boolean recipientsRead;
    public boolean recipientsFailed;
    public boolean recipientsPendingResponse;
    public boolean expired;
    public boolean deleted;
    /**
     * Null means the message has no message id yet; hasMessageId tests exactly this.
     */
    public Long messageId;
    public boolean failed;
    public String tempImageThumb;
    /**
     * Zero or more paths joined with '#', or null; read it as a list through getOriginalFiles
     * rather than splitting it by hand.
     */
    public String pathToOriginalFile;
    public ArrayList<MessageAttachment> metadataList;
    public boolean synced;
    public boolean flagged;
    /**
     * Is -1 after the no-arg constructor but 0 after the ContentValues constructor when that
     * column is absent.
     */
    public long messagingTemplateId;
    public boolean blockedCm;

    /**
     * Copies each column by its MessageColumns name. Keys read into primitive fields (id, current
     * member, conversation, type) are unboxed, so a missing or null value there throws
     * NullPointerException, while boxed fields such as createdTime or messageId simply take null.
     */
    public Message2(ContentValues values) {
        this.id = values.getAsLong(MessageColumns._id.name());
        this.createdTime = values.getAsLong(MessageColumns.CREATED_TIME.name());
        this.currentMemberId = values.getAsLong(MessageColumns.CURRENT_MEMBER_ID.name());
        this.conversationId = values.getAsLong(MessageColumns.CONVERSATION_ID.name());
        this.senderParticipantId = values.getAsLong(MessageColumns.SENDER_PARTICIPANT_ID.name());
        // Channel, sync flag and template id are read only when their key exists; otherwise they
        // keep the Java defaults null, false and 0, not the no-arg constructor's true and -1.
        if (values.containsKey(MessageColumns.SENDER_PARTICIPANT_CHANNEL.name())) {
            this.senderParticipantChannel = ChannelKind.fromCode(values.getAsInteger(MessageColumns.SENDER_PARTICIPANT_CHANNEL.name()));
        }
        this.senderType = values.getAsInteger(MessageColumns.SENDER_TYPE.name());
        this.type = values.getAsInteger(MessageColumns.TYPE.name());
        this.body = values.getAsString(MessageColumns.BODY.name());
        this.sentTime = values.getAsLong(MessageColumns.SENT_TIME.name());
        this.receiptTime = values.getAsString(MessageColumns.RECEIPT_TIME.name());
        this.expirationTime = values.getAsString(MessageColumns.EXPIRATION_TIME.name());
        this.urgent = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.URGENT.name()));
        this.errorCode = values.getAsInteger(MessageColumns.ERROR_CODE.name());
        this.errorMessage = values.getAsString(MessageColumns.ERROR_MESSAGE.name());
        this.outgoing = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_OUTGOING.name()));
        this.recipientsReceipt = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_RECIPIENTS_RECEIPT.name()));
        this.recipientsRead = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_RECIPIENTS_READ.name()));
        this.recipientsFailed = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_RECIPIENTS_FAILED.name()));
        this.recipientsPendingResponse = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_RECIPIENTS_PENDING_RESPONSE.name()));
        this.expired = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_EXPIRED.name()));
        this.deleted = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_DELETED.name()));
        this.messageId = values.getAsLong(MessageColumns.MESSAGE_ID.name());
        this.failed = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_FAILED.name()));
        this.tempImageThumb = values.getAsString(MessageColumns.TEMP_IMAGE_THUMB.name());
        this.pathToOriginalFile = values.getAsString(MessageColumns.PATH_TO_ORIGINAL_FILE.name());
        if (values.containsKey(MessageColumns.IS_SYNCED.name())) {
            this.synced = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.IS_SYNCED.name()));
        }
        if (values.containsKey(MessageColumns.MESSAGING_TEMPLATE_ID.name())) {
            this.messagingTemplateId = values.getAsLong(MessageColumns.MESSAGING_TEMPLATE_ID.name());
        }
        this.flagged = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.FLAGGED_CM.name()));
        this.blockedCm = CursorMapper.toBoolean(values.getAsInteger(MessageColumns.BLOCKED_CM.name()));
        // Starts empty rather than null here, unlike after the no-arg constructor.
        this.metadataList = new ArrayList<>();
    }

    /**
     * Defaults for a message built in code: synced true, template id -1, metadataList null and
     * every boxed or String field null until a setter runs.
     */
    public Message2() {
        this.synced = true;
        this.messagingTemplateId = -1;
    }

    /**
     * Null or blank input gives a new mutable ArrayList; otherwise the list from Stream.toList is
     * unmodifiable. String.split drops trailing empty parts, so "a#b#" gives [a, b], while "#a"
     * gives ["", "a"].
     */
    @androidx.annotation.NonNull
    public static List<String> splitHashList(@androidx.annotation.Nullable String hashList) {
        if (hashList == null || hashList.isBlank()) {
            return new ArrayList<>();
        }

        return Arrays
                .stream(hashList.split("#"))
                .toList();
    }

    /**
     * An empty list gives the empty string, which splitHashList reads back as an empty list; ["a",
     * "b"] gives "a#b". An entry that itself holds '#' comes back from splitHashList as several
     * entries.
     */
    @androidx.annotation.Nullable
    public static String joinHashList(@androidx.annotation.NonNull List<String> strings) {
        return strings.stream()
                .collect(Collectors.joining("#"));
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean hasMessageId() {
        return this.messageId != null;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isRecipientsFailed() {
        return recipientsFailed;
    }

    public boolean isRecipientsPendingResponse() {
        return recipientsPendingResponse;
    }

    public boolean isRecipientsRead() {
        return recipientsRead;
    }

    public boolean isRecipientsReceipt() {
        return recipientsReceipt;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Unboxes urgent, so the field must be non-null here; it is null after the no-arg constructor
     * until setUrgent runs.
     */
    public boolean isUrgent() {
        return this.urgent;
    }

    public void setBlockedCm(boolean blockedCm) {
        this.blockedCm = blockedCm;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTempImageThumb(String tempImageThumb) {
        this.tempImageThumb = tempImageThumb;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCurrentMemberId(long currentMemberId) {
        this.currentMemberId = currentMemberId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessageId(Long messageId) {
         this.messageId = messageId;
    }

    public void setMessagingTemplateId(long messagingTemplateId) {
        this.messagingTemplateId = messagingTemplateId;
    }

    public String getBody() {
        return body;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    @androidx.annotation.Nullable
    public String getTempImageThumb() {
        return tempImageThumb;
    }

    /**
     * Null or blank clears the field; any other path goes through setOriginalFiles as a one-entry
     * list, which joins to the path unchanged, so a path containing '#' would later read back as
     * several files.
     */
    public void setPathToOriginalFile(@androidx.annotation.Nullable String pathToOriginalFile) {
        if (pathToOriginalFile == null || pathToOriginalFile.isBlank()) {
            this.pathToOriginalFile = null;
        } else {
            List<String> strings = new ArrayList<>();

            strings.add(pathToOriginalFile);

            setOriginalFiles(strings);
        }
    }

    public long getConversationId() {
        return conversationId;
    }

    /**
     * An empty list stores "" rather than null; getOriginalFiles still yields an empty list for it
     * because the string is blank.
     */
    public void setOriginalFiles(@androidx.annotation.NonNull List<String> originalFiles) {
        this.pathToOriginalFile = joinHashList(originalFiles);
    }

    /**
     * Maps a null createdTime to -1, as for a message from the no-arg constructor with no
     * setCreatedTime call.
     */
    public long getCreatedTime() {
        return this.createdTime != null ? this.createdTime : -1L;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public long getCurrentMemberId() {
        return currentMemberId;
    }

    public void setRecipientsFailed(boolean recipientsFailed) {
        this.recipientsFailed = recipientsFailed;
    }

    /**
     * Unboxes errorCode, so it must be set first, by setErrorCode or by a non-null ERROR_CODE
     * value in the ContentValues.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setRecipientsPendingResponse(boolean recipientsPendingResponse) {
        this.recipientsPendingResponse = recipientsPendingResponse;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setRecipientsRead(boolean recipientsRead) {
        this.recipientsRead = recipientsRead;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setRecipientsReceipt(boolean recipientsReceipt) {
        this.recipientsReceipt = recipientsReceipt;
    }

    /**
     * Returns null when metadataList is null (no-arg constructor) or empty; otherwise the entry at
     * index 0.
     */
    @androidx.annotation.Nullable
    public MessageAttachment getFirstMetadata() {
        if (this.metadataList != null && !this.metadataList.isEmpty()) {
            return this.metadataList.get(0);
        }

        return null;
    }

    public void setMetadataList(ArrayList<MessageAttachment> metadataList) {
        this.metadataList = metadataList;
    }

    public long getId() {
        return id;
    }

    public void setSenderParticipantChannelCode(int channelCode) {
        this.senderParticipantChannel = ChannelKind.fromCode(channelCode);
    }

    public void setSenderParticipantChannel(@androidx.annotation.Nullable ChannelKind senderParticipantChannel) {
        this.senderParticipantChannel = senderParticipantChannel;
    }

    @androidx.annotation.Nullable
    public Long getMessageId() {
        return messageId;
    }

    public long getMessagingTemplateId() {
        return messagingTemplateId;
    }

    public void setSenderParticipantId(Long senderParticipantId) {
        this.senderParticipantId = senderParticipantId;
    }

    /**
     * First entry of getOriginalFiles, or null when there is none; for example "a#b" gives "a".
     */
    @Deprecated
    @androidx.annotation.Nullable
    public String getFirstOriginalFile() {
        List<String> originalFiles = getOriginalFiles();

        if (originalFiles.isEmpty()) {
            return null;
        } else {
            return originalFiles.get(0);
        }
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    /**
     * Parses pathToOriginalFile anew on each call; the returned list is not backed by the field,
     * and a non-empty result is unmodifiable.
     */
    @androidx.annotation.NonNull
    public List<String> getOriginalFiles() {
        return splitHashList(this.pathToOriginalFile);
    }

    public void setSentTime(Long sentTime) {
        this.sentTime = sentTime;
    }

    @androidx.annotation.Nullable
    public String getPathToOriginalFile() {
        return pathToOriginalFile;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this message; it is null
     * after the no-arg constructor.
     */
    public ArrayList<MessageAttachment> getMetadataList() {
        return this.metadataList;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    @androidx.annotation.Nullable
    public ChannelKind getSenderParticipantChannel() {
        return this.senderParticipantChannel;
    }

    public Long getSenderParticipantId() {
        return this.senderParticipantId;
    }

    /**
     * Unboxes senderType, so it must be set first by setSenderType or from the ContentValues.
     */
    public int getSenderType() {
        return this.senderType;
    }

    public Long getSentTime() {
        return this.sentTime;
    }

    public int getType() {
        return this.type;
    }

    public boolean isBlockedCm() {
        return this.blockedCm;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isExpired() {
        return this.expired;
    }
}
