/*
 * Response that carries a ScheduledMessageDeleteRequest beside the BaseResponse state. It inherits
 * toJson from BaseResponse without changes.
 */
package app.schedule;

import scheduled.ScheduledMessageDeleteRequest;

import response.BaseResponse;

public class MessageHolder extends BaseResponse {

    // ---------- Fields ----------
    public ScheduledMessageDeleteRequest message;

    // ---------- Setters ----------
    public void setMessage(ScheduledMessageDeleteRequest message) {
        this.message = message;
    }

    // ---------- Getters ----------
    public ScheduledMessageDeleteRequest getMessage() {
        return message;
    }
}
