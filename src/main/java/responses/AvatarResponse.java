package responses;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.request.ContactAvatarRequest;
import response.BaseResponse;

/** A contact's avatar as the backend returned it, with the request that asked for it. */
public class AvatarResponse extends BaseResponse {
    public ContactAvatarRequest request;
    @Nullable public Bitmap bitmap;
    /** The side, in pixels, that stored avatars are cut to (the profile avatar size). */
    public int size = 256;

    @Nullable public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(@Nullable Bitmap bitmap) { this.bitmap = bitmap; }
    public int getSize() { return size; }
}
