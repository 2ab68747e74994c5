package app.contact;

import responses.AvatarResponse;

/**
 * A secure or standard contact's avatar was received, changed or removed: the data of
 * EVENT_CONTACT_AVATAR_UPDATED and of the avatar delete-status update.
 */
public class ContactAvatarEvent extends AvatarResponse {

    /** The member whose contact it is (the one who asked). */
    public long getMemberId() { return request.memberId; }
    public long getOwnerId() { return request.memberId; }
    /** The contact's member id (secure) or standard id. */
    public long getContactId() { return request.contactId; }
    public boolean isStandard() { return !request.secure; }
    public boolean isUpdated() { return isSuccess(); }
    /** The thumbnail name the avatar was fetched for (stored with the avatar bytes). */
    public String getNumber() { return request.thumbnail; }
}
