package storage;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/** A file in the device's shared storage (a MediaStore item): its uri, name and type. */
public class ActionItem implements Serializable {
    /** The uri as text, so that the item can travel in a Bundle. */
    @NonNull
    private final String uri;
    @NonNull
    public final String name;
    @Nullable
    public final String mimeType;

    public ActionItem(@NonNull Uri uri, @NonNull String name, @Nullable String mimeType) {
        this.uri = uri.toString();
        this.name = name;
        this.mimeType = mimeType;
    }

    @NonNull
    public Uri getUri() {
        return Uri.parse(uri);
    }

    @NonNull
    public String name() {
        return name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getLabel() {
        return name;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }
}
