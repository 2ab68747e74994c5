/*
 * Records a member's link to a conversation as a BaseResponse: conversation id, member id, an
 * optional status and one timestamp string. Only the text is stored, and getCreatedTime parses it
 * on each call. The LastUpdate getter and setter read and write that same string.
 */
package app.conversation;

import androidx.annotation.Nullable;

import app.log.Logger3;

import dates.DateParser;

import java.text.ParseException;

import org.json.JSONObject;

import response.BaseResponse;

public class ConversationMember extends BaseResponse {
    public long conversationId;
    public long memberId;
    public String createdTimeText;
    @Nullable
    public Integer status;

    public long getConversationId() {
        return conversationId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getLastUpdate() {
        return createdTimeText;
    }

    /**
     * Parses createdTimeText with DateParser each time it is called. A ParseException is logged
     * and reported as 0, so a result of 0 means the text could not be parsed.
     */
    public long getCreatedTime() {
        try {
            return DateParser.parse(createdTimeText);
        } catch (ParseException e) {
            Logger3.error("ConversationItem", null,
                    "Error getCreatedTimeLong", e);
            return 0;
        }
    }

    @Nullable
    public Integer getStatus() {
        return status;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setLastUpdate(String lastUpdate) {
        this.createdTimeText = lastUpdate;
    }

    public void setStatus(@Nullable Integer status) {
        this.status = status;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();

            putValue("ConversationId", this.conversationId, json);
            // The member id goes out under CurrentMemberId, and the stored text goes out under
            // LastUpdate.
            putValue("CurrentMemberId", this.memberId, json);
            putValue("LastUpdate", this.createdTimeText, json);
            putValue("Status", this.status, json);

            return json;
        } catch (Exception ex) {
            handleError(ex);
            return null;
        }
    }
}
