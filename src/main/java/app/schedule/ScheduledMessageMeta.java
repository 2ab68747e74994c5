/*
 * Response holding a message id and a ScheduledMessage. Its toJson writes only the id, as
 * "ScheduledMessageId", on top of the base response JSON.
 */
package app.schedule;

import androidx.annotation.Nullable;

import scheduled.ScheduledMessage;

import org.json.JSONObject;

import response.BaseResponse;

public class ScheduledMessageMeta extends BaseResponse {

    // ---------- Fields ----------
    public long messageId;
    /**
     * Carried with the response but left out of the JSON that toJson builds.
     */
    public ScheduledMessage message;

    // ---------- Setters ----------
    public void setMessage(ScheduledMessage message) {
        this.message = message;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    // ---------- Getters ----------
    public ScheduledMessage getMessage() {
        return message;
    }

    public long getMessageId() {
        return messageId;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // An unset messageId serializes as 0 because the field is a primitive long. On
            // failure, handleError receives the exception and null is returned.
            put("ScheduledMessageId", messageId, json);
            return json;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
