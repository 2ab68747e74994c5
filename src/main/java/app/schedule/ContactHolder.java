package app.schedule;

import data.Contact;

import response.BaseResponse;

/**
 * Holds one Contact. toJson comes unchanged from BaseResponse.
 */
public class ContactHolder extends BaseResponse {

    // ---------- Fields ----------
    public Contact contact;

    // ---------- Setters ----------
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    // ---------- Getters ----------
    public Contact getContact() {
        return contact;
    }
}
