package response;

import androidx.annotation.Nullable;

/** The reply to an upload of the member's avatar: the key the new picture is stored under. */
public class ProfileAvatarResponse extends BaseResponse {
    public long memberId;
    @Nullable
    public String avatarKey;
    /** The picture sent, kept until the outcome of the upload is handled. */
    @Nullable
    public byte[] pendingAvatar;

    public long getMemberId() {
        return memberId;
    }

    @Nullable
    public String getAvatarKey() {
        return avatarKey;
    }

    public void clearPendingUpdate() {
        pendingAvatar = null;
    }
}
