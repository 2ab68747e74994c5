/*
 * Carries one conversation's data as a BaseResponse: identity, subject, type, channel, language,
 * flags, participants and timestamps. The creation and last-update times are each held twice, as
 * the text received and as a parsed Long. The text setters keep each pair in step, while the plain
 * Long setters change only the number. toJson extends the base JSON with the scalar fields and the
 * text forms of the times, so times must be set through the text setters to reach the JSON.
 */
package app.conversation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger3;
import app.request.CreateConversationRequest;

import dates.DateParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

import response.BaseResponse;

public class Conversation extends BaseResponse {
    public long id;
    public String createdTimeText;
    public int type;
    public String subject;
    /**
     * -1 means no linked group; getLinkedGroupId also maps a stored 0 to -1, so either value reads
     * as unlinked.
     */
    public long linkedGroupId = -1;
    /**
     * Starts empty rather than null; setParticipants replaces the list object itself, so the
     * caller's list becomes the one this object holds and serializes.
     */
    public ArrayList<Participant2> participants = new ArrayList<>();
    @Nullable
    public CreateConversationRequest details;
    public Long createdTime;
    public boolean secure;
    public boolean archived;
    public String lastUpdate;
    public Long lastUpdateTime;
    public String status;
    public int totalMessages;
    @NonNull
    public ConversationChannel channel = ConversationChannel.SL2;
    @NonNull
    public String language = "";
    public long createdTimestamp;
    public int unreadCount;

    @NonNull
    public ConversationChannel getChannel() {
        return channel;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getCreatedTimeText() {
        return createdTimeText;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    // A stored 0 is reported as "no linked group" (-1).
    public long getLinkedGroupId() {
        return linkedGroupId != 0 ? linkedGroupId : -1;
    }

    @Nullable
    public CreateConversationRequest getDetails() {
        return details;
    }

    public ArrayList<Participant2> getParticipants() {
        return participants;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalMessages() {
        return totalMessages;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setChannel(int channel) {
        this.channel = ConversationChannel.fromValue(channel);
    }

    /**
     * Sets only the number. createdTimeText is left as it was, and toJson writes the text, so a
     * time given only here does not appear in the JSON.
     */
    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Null or empty text clears both createdTimeText and createdTime. Otherwise the text is kept
     * as given and parsed with DateParser. On ParseException the error is logged and createdTime
     * becomes null while the text stays, so toJson still writes the unparsed string.
     */
    public void setCreatedTimeText(String createdTimeText) {
        if (TextUtils.isEmpty(createdTimeText))  {
            this.createdTimeText = null;
            this.createdTime = null;
            return;
        }

        this.createdTimeText = createdTimeText;
        try {
            this.createdTime = DateParser.parse(createdTimeText);
        } catch (ParseException ex) {
            Logger3.error("ConversationCreateResponseHandler", null,
                    "Error setCreatedTimeString", ex);
            this.createdTime = null;
        }
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(@NonNull String language) {
        this.language = language;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Same rules as setCreatedTimeText for the LastUpdate pair: empty text clears both fields, and
     * a parse failure keeps the text but sets lastUpdateTime to null.
     */
    public void setLastUpdate(String lastUpdate) {
        if (TextUtils.isEmpty(lastUpdate)) {
            this.lastUpdate = null;
            this.lastUpdateTime = null;
            return;
        }

        this.lastUpdate = lastUpdate;
        try {
            this.lastUpdateTime = DateParser.parse(lastUpdate);
        } catch (ParseException ex) {
            Logger3.error("ConversationCreateResponseHandler", null,
                    "Error setLastUpdateString", ex);
            this.lastUpdateTime = null;
        }
    }

    /**
     * Returns null instead of throwing: any exception from the base serializer or a put call is
     * passed to handleError.
     */
    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            // Starts from the base response's JSON, then adds this conversation's fields to that
            // same object.
            JSONObject json = super.toJson();

            putValue("Id", this.id, json);
            putValue("CreatedTime", this.createdTimeText, json);
            putValue("Type", this.type, json);
            putText("Subject", this.subject, json);
            putValue("Language", this.language, json);
            putValue("Status", this.status, json);
            // Writes the raw field, not getLinkedGroupId(), so a stored 0 is sent as 0.
            putValue("LinkedGroupId", this.linkedGroupId, json);
            putValue("TotalMessages", this.totalMessages, json);
            putValue("Secure", this.secure, json);
            // The channel goes out as the enum's ordinal.
            putValue("Channel", this.channel.ordinal(), json);
            putValue("LastUpdate", this.lastUpdate, json);

            putList("Participants", this.participants, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }

    public void setLinkedGroupId(long linkedGroupId) {
        this.linkedGroupId = linkedGroupId;
    }

    public void setDetails(@Nullable CreateConversationRequest details) {
        this.details = details;
    }

    public void setParticipants(ArrayList<Participant2> participants) {
        this.participants = participants;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalMessages(int totalMessages) {
        this.totalMessages = totalMessages;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
