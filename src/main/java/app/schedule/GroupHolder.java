/*
 * Response that carries a ScheduledMessageEnableRequest beside the BaseResponse state. toJson is
 * inherited unchanged from BaseResponse.
 */
package app.schedule;

import scheduled.ScheduledMessageEnableRequest;

import response.BaseResponse;

public class GroupHolder extends BaseResponse {

    // ---------- Fields ----------
    public ScheduledMessageEnableRequest group;

    // ---------- Setters ----------
    public void setGroup(ScheduledMessageEnableRequest group) {
        this.group = group;
    }

    // ---------- Getters ----------
    public ScheduledMessageEnableRequest getGroup() {
        return group;
    }
}
