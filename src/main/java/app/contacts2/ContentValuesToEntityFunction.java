/*
 * Casts the input to ContentValues and returns CallLogDao.getUniqueIdFromCursorValues for it; the
 * int constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToEntityFunction implements Function {
    public ContentValuesToEntityFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return CallLogDao.getUniqueIdFromCursorValues((ContentValues) obj);
    }

    public ContentValuesToEntityFunction(int i) {
    }
}
