/*
 * An immutable set of options for ImageLoader.load, filled in through Builder and copied once into
 * final fields.
 */
package images;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/** What ImageLoader shows: a ready bitmap, or the file's image with a placeholder meanwhile. */
public class ImageRequest {
    /** The conversation the image belongs to. */
    public final long id;
    /**
     * Zero means no placeholder, and the view keeps its current image while loading.
     */
    @DrawableRes
    public final int placeholder;
    /**
     * When set, load shows it directly and ignores id, placeholder and cache.
     */
    @Nullable
    public final Bitmap bitmap;
    /** Cross-fade the image in. */
    public final boolean cross;
    /** Keep the decoded image in memory. */
    public final boolean cache;

    /**
     * Package-private, so callers outside the package go through builder().
     */
    ImageRequest(Builder b) {
        this.id = b.id;
        this.placeholder = b.placeholder;
        this.bitmap = b.bitmap;
        this.cross = b.cross;
        this.cache = b.cache;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields left unset keep their defaults: id 0, placeholder 0 (none), no bitmap, and cross and
     * cache false.
     */
    public static class Builder {
        long id;
        int placeholder;
        Bitmap bitmap;
        boolean cross;
        boolean cache;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder placeholder(@DrawableRes int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder bitmap(@Nullable Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder cross(boolean cross) {
            this.cross = cross;
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
