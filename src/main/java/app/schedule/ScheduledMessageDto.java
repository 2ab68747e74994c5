/*
 * Response carrying one ScheduledMessage, which toJson writes under the "ScheduledMessage" key on
 * top of the base response JSON. On any failure it reports through handleError and returns null.
 */
package app.schedule;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import response.BaseResponse;

import scheduled.ScheduledMessage;

public class ScheduledMessageDto extends BaseResponse {

    public ScheduledMessage scheduledMessage;


    public ScheduledMessage getScheduledMessage() {
        return scheduledMessage;
    }

    public void setScheduledMessage(ScheduledMessage scheduledMessage) {
        this.scheduledMessage = scheduledMessage;
    }

    @Nullable
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            putObject("ScheduledMessage", scheduledMessage, json);
            return json;
        } catch (Exception e) {
            handleError(e);
        }
        return null;
    }
}
