/*
 * Wraps MemberDatabase.historyUrlToString as a raw Function for use in mapping; the int-taking
 * constructor discards its argument and behaves like the no-argument one.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps ContentValues through MemberDatabase.historyUrlToString. Other input types throw
 * ClassCastException.
 */
public final class ContentValuesConverter implements Function {
    public ContentValuesConverter() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.historyUrlToString((ContentValues) obj);
    }

    public ContentValuesConverter(int i) {}
}
