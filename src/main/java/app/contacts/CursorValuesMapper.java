/*
 * Function that casts each input to ContentValues and returns CallDataStore.createCall of it; the
 * int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class CursorValuesMapper implements Function {
    public CursorValuesMapper() {
    }

    @Override
    public final Object apply(Object input) {
        return CallDataStore.createCall((ContentValues) input);
    }

    public CursorValuesMapper(int variant) {
    }
}
