/*
 * Maps one ContentValues row to a contact entry by delegating to ContactStore.toContactEntry; the
 * int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToContactRecordMapper implements Function {
    public ContentValuesToContactRecordMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ContactStore.toContactEntry((ContentValues) obj);
    }

    public ContentValuesToContactRecordMapper(int i) {}
}
