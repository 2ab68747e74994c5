/*
 * Base for one avatar load. It keeps the target ImageView through a weak reference, along with a
 * user id, a key, a circular flag and an AvatarType. It turns image bytes, or the bundled default
 * avatar, into RoundedBitmapDrawables through AvatarCache and hands the result to the view on the
 * main thread. loaderKey ties a load to one use of a view, so a result that arrives after the view
 * was retagged for another load is dropped.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dravenex.sl2.R;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import app.display.AvatarType;

import java.lang.ref.WeakReference;

public abstract class AvatarLoader {
    public final int sampleSize;
    /**
     * Weak, so a pending load does not keep a discarded view alive; showAvatar skips the update
     * once the reference has been cleared.
     */
    public WeakReference<ImageView> viewRef;
    public long userId;
    public String loaderKey;
    public boolean circular;
    public AvatarType options;

    public AvatarLoader(ImageView view, long userId, String loaderKey, boolean circular, AvatarType options) {
        sampleSize = 4;
        viewRef = new WeakReference<>(view);
        this.userId = userId;
        this.loaderKey = loaderKey;
        this.circular = circular;
        this.options = options;
    }

    @Nullable
    public static RoundedBitmapDrawable decodeDrawable(Context ctx, byte[] data) {
        // Returns null rather than throwing when the bytes are not a decodable image; data itself
        // must not be null because data.length is read.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
        if (bitmap != null) {
            return AvatarCache.toDrawable(ctx, bitmap);
        }

        return null;
    }

    public static RoundedBitmapDrawable defaultAvatar(Context ctx) {
        return AvatarCache.toDrawable(
                ctx, BitmapFactory.decodeResource(ctx.getResources(), R.drawable.user_default_avatar));
    }

    @Nullable
    public Bitmap decodeBytes(byte[] data) {
        return BitmapFactory.decodeByteArray(
                data,
                /* offset= */ 0,
                data.length,
                /* opts= */ null);
    }

    public void showAvatar(ImageView view, RoundedBitmapDrawable drawable) {
        /* only while the view is still tagged with this loader's key */
        if (view.getTag(R.string.avatarLoaderIdTagKey).equals(loaderKey)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final ImageView imageView = viewRef.get();

                    if (imageView != null) {
                        // The tag is checked again on the main thread because the view may be
                        // retagged between the post and the run; the post itself is needed because
                        // setImageDrawable must run on the main thread.
                        if (imageView.getTag(R.string.avatarLoaderIdTagKey).equals(loaderKey)) {
                            imageView.setImageDrawable(drawable);
                            AvatarCache.applyShape(imageView, circular);
                        }
                    }
                }
            });
        }
    }
}
