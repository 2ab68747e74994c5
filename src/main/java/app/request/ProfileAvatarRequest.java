package app.request;

/**
 * Fetches a profile image (a member's avatar, a domain or organisation logo) from its thumbnail
 * address. The marker travels with the request to the result handler.
 */
public class ProfileAvatarRequest extends BaseRequest {
    public String thumbnail;
    public String memberName;
    public String avatarKey;
    public Object marker;

    /** The image is fetched from the thumbnail address, so the action keeps the base address. */
    @Override
    public void setAction(String action) {
        this.action = action;
    }

    /** The entity the image belongs to: the member. */
    public long getId() {
        return memberId;
    }
}
