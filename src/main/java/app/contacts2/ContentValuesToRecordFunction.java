/*
 * Casts the input to ContentValues and returns CallLogDao.getUniqueIdFromRow for it; the int
 * constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToRecordFunction implements Function {
    public ContentValuesToRecordFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return CallLogDao.getUniqueIdFromRow((ContentValues) obj);
    }

    public ContentValuesToRecordFunction(int i) {
    }
}
