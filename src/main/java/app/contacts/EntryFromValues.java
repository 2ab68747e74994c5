package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps a ContentValues row via ContactManager.toAvatarKey. The int constructor ignores its
 * argument.
 */
public final class EntryFromValues implements Function {
    public EntryFromValues() {
    }

    @Override
    public final Object apply(Object input) {
        // Any input that is not ContentValues throws ClassCastException.
        return ContactManager.toAvatarKey((ContentValues) input);
    }

    public EntryFromValues(int variant) {
    }
}
