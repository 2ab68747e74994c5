/*
 * Function that builds a new TextMessage from each ContentValues input, for stream mapping; the
 * int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.TextMessage;

public final class RecordFromValues implements Function {
    public RecordFromValues() {
    }

    @Override
    public final Object apply(Object input) {
        return new TextMessage((ContentValues) input);
    }

    public RecordFromValues(int variant) {
    }
}
