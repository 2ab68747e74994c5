package app.request;

/** Fetches a contact's avatar from its thumbnail address. */
public class ContactAvatarRequest extends BaseRequest {
    public long contactId;
    public long contactMemberId;
    public String thumbnail;
    public boolean secure;

    public ContactAvatarRequest(long memberId) {
        this.memberId = memberId;
    }

    /** The image is fetched from the thumbnail address, so the action keeps the base address. */
    @Override
    public void setAction(String action) {
        this.action = action;
    }
}
