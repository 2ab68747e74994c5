package filemodel;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/** A downloaded image, with the HTTP status of the download (-1 when none came). */
public class BitmapResult {
    @Nullable
    public Bitmap bitmap;
    public int responseCode = -1;
}
