package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps ContentValues through MemberDatabase.describeSipUrl. Other input types throw
 * ClassCastException.
 */
public final class ContentValuesMapper implements Function {
    public ContentValuesMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.describeSipUrl((ContentValues) obj);
    }

    public ContentValuesMapper(int i) {}
}
