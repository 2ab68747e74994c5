/*
 * Extracts a group id from a ContentValues row via ContactRepository.getGroupId, for code that
 * expects an untyped Function.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToGroupIdMapper implements Function {
    public ContentValuesToGroupIdMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ContactRepository.getGroupId((ContentValues) obj);
    }

    public ContentValuesToGroupIdMapper(int i) {}
}
