/*
 * Reply to an avatar fetch: the decoded Bitmap, the avatar request details and an index that stays
 * -1 until set. getEntityId and getDetailsName read through the details and return -1 or null when
 * no details are set.
 */
package response;

import android.graphics.Bitmap;

import app.request.ProfileAvatarRequest;

public class PhotoResponse extends BaseResponse {
    public Bitmap photo;
    public ProfileAvatarRequest details;
    public int index = -1;

    public Bitmap getPhoto() {
        return photo;
    }

    public long getEntityId() {
        return (details != null) ? details.getMemberId() : -1;
    }

    public int getIndex() {
        return index;
    }

    public ProfileAvatarRequest getDetails() {return details;}

    public String getDetailsName() {return (details != null) ? details.memberName : null;}

    public void setPhoto(Bitmap photoArray) {
        this.photo = photoArray;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDetails(ProfileAvatarRequest details) {this.details = details;}
}
