/*
 * Raw Function that casts each input to ContentValues and wraps it in a ConversationBean; the int
 * constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.ConversationBean;

public final class RecordValuesMapper implements Function {
    public RecordValuesMapper() {}

    @Override
    public final Object apply(Object contentValues) {
        return new ConversationBean((ContentValues) contentValues);
    }

    public RecordValuesMapper(int i) {}
}
