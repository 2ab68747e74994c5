package app.schedule;

import data.MessageEntry;

import response.BaseResponse;

/**
 * Holds one MessageEntry and adds no JSON keys of its own beyond BaseResponse.
 */
public class MessageHolder extends BaseResponse {

    // ---------- Fields ----------
    public MessageEntry message;

    // ---------- Setters ----------
    public void setMessage(MessageEntry message) {
        this.message = message;
    }

    // ---------- Getters ----------
    public MessageEntry getMessage() {
        return message;
    }
}
