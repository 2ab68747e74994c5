/*
 * Response holding a message id and a ScheduledMessage. toJson adds only the id, under the
 * "ScheduledMessageId" key, to the base response JSON.
 */
package app.schedule;

import androidx.annotation.Nullable;

import scheduled.ScheduledMessage;

import org.json.JSONObject;

import response.BaseResponse;

public class ScheduledMessageIdDto extends BaseResponse {

    // ---------- Fields ----------
    public long messageId;
    /**
     * Available through its accessors but not written by toJson.
     */
    public ScheduledMessage scheduledMessage;

    // ---------- Setters ----------
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setScheduledMessage(ScheduledMessage scheduledMessage) {
        this.scheduledMessage = scheduledMessage;
    }

    // ---------- Getters ----------
    public long getMessageId() {
        return messageId;
    }

    public ScheduledMessage getScheduledMessage() {
        return scheduledMessage;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // messageId is a primitive long, so an id that was never set is written as 0. Any
            // exception goes to handleError, and null is returned.
            put("ScheduledMessageId",messageId, json);
            return json;
        }
        catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
