/*
 * One entry in a page of conversations, turned into JSON through JsonConvertible and filled field
 * by field through its setters. Four timestamps (created, deleted, last message, last update) are
 * each held as a text value and a parsed Long. The text setters parse each value and keep its pair
 * in step, while toJson writes only the text forms. Helpers answer questions about the participant
 * list: whether the owner appears as a Secure-kind participant, and whether any Secure-kind
 * participant is among given contacts. A further helper reports whether a group link exists.
 */
package app.conversation;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;

import model.ContactKinds;

import dates.DateParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import response.JsonConvertible;

public class ConversationItem implements JsonConvertible {
    public long id;
    public long linkedGroupId;
    public long ownerMemberId;
    /**
     * Initialized to null here, but the constructor replaces it with an empty list, so a newly
     * built item has a list until setParticipants is given null.
     */
    public ArrayList<Participant2> participants = null;
    public int domainId;
    /**
     * Built with RecipientDetails(int), whose argument is ignored, so recipientId and type start
     * at 0.
     */
    public RecipientDetails recipientDetails = new RecipientDetails(0);
    public String lastMessage;
    public String subject;
    public boolean linkedToGroup;
    public int unreadCount;
    public int totalMessagesCount;
    public int participantsCount;
    public boolean urgent;
    public int sequence;
    public long lastReadId;
    public boolean deleted;
    public int status;
    public int type;
    public boolean secure;
    @Nullable
    public Long deletedTime;
    @Nullable
    public String deletedTimeText;
    @Nullable
    public Long lastMessageTime;
    @Nullable
    public Long createdTime;
    @Nullable
    public String createdTimeText;
    @Nullable
    public Long lastUpdateTime;
    @Nullable
    public String lastUpdateText;
    @NonNull
    public String language;
    @NonNull
    public ConversationChannel channel;
    @Nullable
    public String lastMessageTimeText;
    /**
     * Stored as a long, but setVersion takes an int, so values outside the int range cannot be set
     * through it.
     */
    public long version;
    public boolean broadcasting;

    @Nullable
    public ConversationSession session;

    /**
     * Sets the defaults other methods rely on: an empty participant list, -1 as the no-group link,
     * linkedToGroup false, the default channel and a non-null empty language.
     */
    public ConversationItem() {
        participants = new ArrayList<>();
        linkedGroupId = -1;
        linkedToGroup = false;
        channel = ConversationChannel.getDefault();
        language = "";
    }

    /**
     * Applies the same test as hasSecureParticipant to one participant. It is true only when the
     * participant's type equals the Secure ContactKind ordinal and its recipientId equals the
     * conversation's ownerMemberId. A Secure participant with another recipient, or the owner
     * under a different type, gives false.
     */
    public static boolean matches(ConversationItem conversation, Participant2 participant) {
        return participant.getType() == ContactKinds.ContactKind.Secure.ordinal()
                && participant.getRecipientId() == conversation.ownerMemberId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Nullable
    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    public String getLastMessageTimeText() {
        return lastMessageTimeText;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns 0 when lastMessageTime is null, which happens when its text was empty or failed to
     * parse.
     */
    public long getLastMessageTimeMillis() {
        return lastMessageTime != null ? lastMessageTime : 0;
    }

    public void setTotalMessagesCount(int totalMessagesCount) {
        this.totalMessagesCount = totalMessagesCount;
    }

    @Nullable
    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    public String getLastUpdateText() {
        return lastUpdateText;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Boxed counterpart of getLastMessageTimeMillis for the last-update time: a null
     * lastUpdateTime comes back as 0L, never null.
     */
    public Long getLastUpdateOrZero() {
        return lastUpdateTime != null ? lastUpdateTime : 0L;
    }

    // A stored 0 is reported as "no linked group" (-1).
    public long getLinkedGroupId() {
        return linkedGroupId != 0 ? linkedGroupId : -1;
    }

    public long getLastReadId() {
        return lastReadId;
    }

    public ArrayList<Participant2> getParticipants() {
        return this.participants;
    }

    public RecipientDetails getRecipientDetails() {
        return recipientDetails;
    }

    public int getParticipantsCount() {
        return participantsCount;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalMessagesCount() {
        return totalMessagesCount;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * A null list gives false. Otherwise the participants are streamed, stopping at the first one
     * of the Secure kind whose recipientId is ownerMemberId. An empty list gives false.
     */
    public boolean hasSecureParticipant() {
        return participants != null && participants.stream()
                .anyMatch(it -> it.getType() == ContactKinds.ContactKind.Secure.ordinal()
                        && it.getRecipientId() == ownerMemberId);
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Goes through getLinkedGroupId, so a stored 0 and a stored -1 both count as no group. For
     * example, 0 maps to -1 and gives false, while 57 gives true. It does not look at
     * linkedToGroup.
     */
    public boolean hasLinkedGroup() {
        return getLinkedGroupId() != -1;
    }

    public boolean isLinkedToGroup() {
        return linkedToGroup;
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * True when any Secure-kind participant's recipientId is in contacts. A null or empty
     * participant list or contact list returns false before the loop. contacts.contains compares
     * the boxed recipientId using Long.equals.
     */
    public boolean hasSecureRecipient(List<Long> contacts) {
        if (participants == null || participants.isEmpty() || contacts == null || contacts.isEmpty())
            return false;
        for (Participant2 p : participants) {
            if (p.getType() == ContactKinds.ContactKind.Secure.ordinal()
                    && contacts.contains(p.getRecipientId()))
                return true;
        }
        return false;
    }

    public void setBroadcasting(boolean broadcasting) {
        this.broadcasting = broadcasting;
    }

    /**
     * The int form maps the wire value through ConversationChannel.fromValue; the overload below
     * stores an enum as given.
     */
    public void setChannel(int channel) {
        this.channel = ConversationChannel.fromValue(channel);
    }

    public void setChannel(@NonNull ConversationChannel channel) {
        this.channel = channel;
    }

    /**
     * Builds a fresh JSONObject rather than extending a parent's and suppresses the
     * MissingSuperCall lint check. Time values go out only in their text forms. linkedGroupId is
     * written raw, so a stored 0 appears as 0 rather than -1. Any exception from a put call goes
     * to handleError and null is returned.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Nullable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            putObject("RecipientDetails", this.recipientDetails, json);
            putList("Participants", this.participants, json);
            putValue("TotalMessagesCount", this.totalMessagesCount, json);
            putValue("UnreadMessagesCount", this.unreadCount, json);
            putValue("ParticipantsCount", this.participantsCount, json);
            putText("LastMessage", this.lastMessage, json);
            putValue("LastMessageTime", this.lastMessageTimeText, json);
            putValue("Urgent", this.urgent, json);
            putValue("Secure", this.secure, json);
            putValue("CreatedTime", this.createdTimeText, json);
            putValue("Type", this.type, json);
            putText("Subject", this.subject, json);
            putValue("Language", this.language, json);
            putValue("Channel", this.channel.ordinal(), json);
            putValue("Status", this.status, json);
            putValue("IsDeleted", this.deleted, json);
            putValue("DeletedTime", this.deletedTimeText, json);
            putValue("LastUpdate", this.lastUpdateText, json);
            putObject("ConversationSession", this.session, json);
            putValue("Id", this.id, json);
            putValue("DomainId", this.domainId, json);
            putValue("LinkedGroupId", this.linkedGroupId, json);
            putValue("LinkedToGroup", this.linkedToGroup, json);
            putValue("Broadcasting", this.broadcasting, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }

    public void setSession(@Nullable ConversationSession session) {
        this.session = session;
    }

    /**
     * Sets only the Long. createdTimeText keeps its old value, and toJson writes the text, so the
     * JSON does not reflect this call.
     */
    public void setCreatedTime(@Nullable Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Null or empty text clears both createdTimeText and createdTime. Otherwise the text is stored
     * first and then parsed with DateParser. A ParseException is logged and sets createdTime to
     * null while the text is kept.
     */
    public void setCreatedTimeText(@Nullable String createdTimeText) {
        if (TextUtils.isEmpty(createdTimeText)) {
            this.createdTimeText = null;
            this.createdTime = null;
            return;
        }

        this.createdTimeText = createdTimeText;
        try {
            this.createdTime = DateParser.parse(createdTimeText);
        } catch (ParseException ex) {
            Logger3.error("ConversationItem", null,
                    "Error setCreatedTimeString", ex);
            this.createdTime = null;
        }
    }

    public void setOwnerMemberId(long ownerMemberId) {
        this.ownerMemberId = ownerMemberId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedTime(@Nullable Long deletedTime) {
        this.deletedTime = deletedTime;
    }

    /**
     * Same pattern for the deletion time: empty text clears the pair, and a parse failure keeps
     * deletedTimeText but leaves deletedTime null.
     */
    public void setDeletedTimeText(String deletedTimeText) {
        if (TextUtils.isEmpty(deletedTimeText)) {
            this.deletedTimeText = null;
            this.deletedTime = null;
            return;
        }

        this.deletedTimeText = deletedTimeText;
        try {
            this.deletedTime = DateParser.parse(deletedTimeText);
        } catch (ParseException ex) {
            Logger3.error("ConversationItem", null,
                    "Error setDeletedTimeString", ex);
            this.deletedTime = null;
        }
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setLanguage(@NonNull String language) {
        this.language = language;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(@Nullable Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * Assigns the same field as setLastMessageTime, so the two setters are interchangeable.
     */
    public void setLastMessageTimeMillis(@Nullable Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    /**
     * Empty text clears both lastMessageTimeText and lastMessageTime, which makes
     * getLastMessageTimeMillis return 0. Unparsable text is kept, but the time is still left null.
     */
    public void setLastMessageTimeText(@Nullable String lastMessageTimeText) {
        if (TextUtils.isEmpty(lastMessageTimeText)) {
            this.lastMessageTimeText = null;
            this.lastMessageTime = null;
            return;
        }

        this.lastMessageTimeText = lastMessageTimeText;
        try {
            this.lastMessageTime = DateParser.parse(lastMessageTimeText);
        } catch (ParseException ex) {
            Logger3.error("ConversationItem", null,
                    "Error setLastMessageTimeString", ex);
            this.lastMessageTime = null;
        }
    }

    public void setLastUpdateTime(@Nullable Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Empty text clears the pair, and getLastUpdateOrZero then returns 0. Unparsable text is
     * logged and kept, with lastUpdateTime set to null.
     */
    public void setLastUpdateText(@Nullable String lastUpdateText) {
        if (TextUtils.isEmpty(lastUpdateText)) {
            this.lastUpdateText = null;
            this.lastUpdateTime = null;
            return;
        }

        this.lastUpdateText = lastUpdateText;
        try {
            this.lastUpdateTime = DateParser.parse(lastUpdateText);
        } catch (ParseException ex) {
            Logger3.error("ConversationItem", null,
                    "Error setLastUpdateString", ex);
            this.lastUpdateTime = null;
        }
    }

    public void setLinkedGroupId(long linkedGroupId) {
        this.linkedGroupId = linkedGroupId;
    }

    public void setLinkedToGroup(boolean linkedToGroup) {
        this.linkedToGroup = linkedToGroup;
    }

    /**
     * Takes an int and widens it into the long field.
     */
    public void setLastReadId(int lastReadId) {
        this.lastReadId = lastReadId;
    }

    /**
     * Stores the caller's list itself. Passing null makes hasSecureParticipant and
     * hasSecureRecipient return false.
     */
    public void setParticipants(ArrayList<Participant2> participants) {
        this.participants = participants;
    }

    public void setRecipientDetails(RecipientDetails recipientDetails) {
        this.recipientDetails = recipientDetails;
    }

    public void setParticipantsCount(int participantsCount) {
        this.participantsCount = participantsCount;
    }

    @Nullable
    public Long getCreatedTime() {
        return createdTime;
    }

    @Nullable
    public String getCreatedTimeText() {
        return createdTimeText;
    }

    public long getOwnerMemberId() {
        return ownerMemberId;
    }

    @Nullable
    public Long getDeletedTime() {
        return deletedTime;
    }

    @Nullable
    public String getDeletedTimeText() {
        return deletedTimeText;
    }

    public int getDomainId() {
        return domainId;
    }

    public long getVersion() {
        return version;
    }

    public long getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isUrgent() {
        return urgent;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    public ConversationChannel getChannel() {
        return channel;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    @Nullable
    public ConversationSession getSession() {
        return session;
    }
}
