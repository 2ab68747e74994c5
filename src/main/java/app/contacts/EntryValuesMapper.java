/*
 * Raw Function that casts each input to ContentValues and wraps it in a BlockedPhoneNumber; the
 * int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.BlockedPhoneNumber;

public final class EntryValuesMapper implements Function {
    public EntryValuesMapper() {}

    @Override
    public final Object apply(Object contentValues) {
        return new BlockedPhoneNumber((ContentValues) contentValues);
    }

    public EntryValuesMapper(int i) {}
}
