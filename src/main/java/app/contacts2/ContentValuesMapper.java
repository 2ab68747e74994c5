package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps ContentValues through MemberDatabase.sipUrlToString. Other input types throw
 * ClassCastException.
 */
public final class ContentValuesMapper implements Function {
    public ContentValuesMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.sipUrlToString((ContentValues) obj);
    }

    public ContentValuesMapper(int i) {}
}
