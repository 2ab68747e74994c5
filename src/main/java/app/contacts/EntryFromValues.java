package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps a ContentValues row via ContactStore.toAvatarKey. The int constructor ignores its
 * argument.
 */
public final class EntryFromValues implements Function {
    public EntryFromValues() {
    }

    @Override
    public final Object apply(Object input) {
        // Any input that is not ContentValues throws ClassCastException.
        return ContactStore.toAvatarKey((ContentValues) input);
    }

    public EntryFromValues(int variant) {
    }
}
