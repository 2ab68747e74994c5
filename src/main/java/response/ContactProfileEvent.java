package response;

import androidx.annotation.Nullable;

import app.request.UpdateContactProfileRequest;
import model.ContactKinds;
import profile.ContactProfile;

/**
 * The result of a standard contact's profile update (UpdateStandardContactProfile): the request
 * that was sent, the profile it sent (with the avatar file to upload next), and the contact row to
 * store.
 */
public class ContactProfileEvent extends BaseResponse {
    public UpdateContactProfileRequest request;
    @Nullable public ContactProfile profile;
    @Nullable public ContactKinds contact;

    public ContactProfileEvent() {
    }

    public ContactProfileEvent(UpdateContactProfileRequest request, @Nullable ContactProfile profile, @Nullable ContactKinds contact) {
        this.request = request;
        this.profile = profile;
        this.contact = contact;
    }

    public UpdateContactProfileRequest getRequest() { return request; }
    @Nullable public ContactProfile getProfile() { return profile; }
    @Nullable public ContactKinds getContact() { return contact; }
}
