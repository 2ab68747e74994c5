/*
 * Response that carries a ScheduledMessageDisableRequest beside the BaseResponse state. It does
 * not override toJson, so its JSON is whatever BaseResponse produces.
 */
package app.schedule;

import scheduled.ScheduledMessageDisableRequest;

import response.BaseResponse;

public class ContactHolder extends BaseResponse {

    // ---------- Fields ----------
    public ScheduledMessageDisableRequest contact;

    // ---------- Setters ----------
    public void setContact(ScheduledMessageDisableRequest contact) {
        this.contact = contact;
    }

    // ---------- Getters ----------
    public ScheduledMessageDisableRequest getContact() {
        return contact;
    }
}
