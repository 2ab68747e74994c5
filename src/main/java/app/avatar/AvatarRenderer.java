/*
 * Contract for putting user avatars into ImageViews. Callers pass a source (a user id, a Contact,
 * a CachedFile, raw bytes or name parts) together with shape flags and an AvatarType, and the
 * implementation fills the view. Methods marked @WorkerThread must be called off the main thread.
 * Other methods cover placeholders, visibility, selection, shape, and dropping stored state by
 * user id, conversation id or string key.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dravenex.secureline.ui.view.dravenex.component.BadgedImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import msgraph.Contact;

import app.display.AvatarType;

import id.CachedFile;

import members.ContactEntry;

public interface AvatarRenderer {
    void hideAvatar(ImageView mAvatarImageView, boolean hide);
    void loadAvatarWithSize(ImageView imageView, long userId, long size, boolean circular, AvatarType avatarType);
    @Nullable
    @WorkerThread
    Bitmap decodeAvatarFromKey(@NonNull String key);
    void showPlaceholder(ImageView avatarImageView, boolean enabled);
    void loadAvatarById(@NonNull ImageView content, long id, boolean showAvatarBordersEnabled);
    void evictAvatar(long userId, long conversationId, boolean namingRequest);
    void clearCache();
    void loadAvatarAsync(ImageView imageView, long userId, boolean circular, AvatarType options);
    void loadAvatarFromModel(ImageView imageView, ContactEntry avatarModel, boolean circular, AvatarType options);
    void loadBadgedAvatar(BadgedImageView imageView, long userId, boolean circular, boolean selected);
    /**
     * Same threading and null rules as decodeAvatarFromKey, but the bitmap is looked up by id with
     * a selected flag.
     */
    @WorkerThread
    @Nullable
    Bitmap decodeAvatarBitmap(Context context, long id, boolean selected);
    void setAvatarCircular(ImageView imageView, boolean circular);
    void loadAvatarFromUriCached(@NonNull ImageView view, @NonNull Contact contact, boolean circular, AvatarType options, boolean isToCheckIsOnAppCache);
    void loadAvatarFromUri(@NonNull ImageView view, @NonNull Contact contact, boolean showProgress, AvatarType options, boolean isToCheckOnAppCache, boolean isToCheckOnCache);
    @WorkerThread
    void warmAvatarCache(long userId, long senderId, long senderName, boolean selected);
    /**
     * May return null, so callers that need a bitmap of the given dimensions must supply their own
     * fallback.
     */
    @Nullable
    @WorkerThread
    Bitmap createAvatarBitmap(Context context, long userId, int dimensions);
    @NonNull
    @WorkerThread
    Drawable createAvatarDrawable(@NonNull Context context, long userId, long avatarDimensions, boolean circular, @NonNull AvatarType options);
    void loadAvatarFromSource(@NonNull ImageView view, @NonNull CachedFile sharer, boolean circular, @NonNull AvatarType options);
    void refreshAvatar(ImageView imageView, long userId, boolean circular, AvatarType options);
    void preloadAvatar(ImageView imageView, long userId, boolean circular, AvatarType options);
    void setAvatarPlaceholder(ImageView imageView, long defaultResId);
    void cancelAvatarLoad(ImageView imageView);
    void invalidateAvatar(long userId);
    void deleteAvatar(long userId);
    void loadAvatarFromBytes(@NonNull ImageView view, @NonNull String key, @NonNull byte[] bytes, boolean circular, @NonNull AvatarType options);
    void removeAvatarFor(@NonNull String keyParts);
    void setAvatarVisible(ImageView imageView, boolean visible);
    void setAvatarRounded(ImageView avatarImageView, boolean enabled);

    void setAvatarSelected(ImageView imageView, boolean selected);
    void loadAvatarWithBorder(ImageView view, long userId, long id, boolean circular, AvatarType options, boolean showBorder);
    void loadAvatarWithNames(ImageView imageView, long userId, String firstName, String lastName, String avatar,boolean circular, AvatarType avatarType);
    @WorkerThread void releaseAvatar(long id);
}
