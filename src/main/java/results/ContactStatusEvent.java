package results;

import response.BaseResponse;

/** A contact's favourite flag as the backend reports it. */
public class ContactStatusEvent extends BaseResponse {
    public long contactId;
    public boolean favorite;

    public long getContactId() {
        return contactId;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
