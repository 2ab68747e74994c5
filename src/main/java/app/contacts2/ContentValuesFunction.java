package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps a ContentValues row through CallLogDao.getUniqueIdFromValues. Any other argument type throws
 * ClassCastException.
 */
public final class ContentValuesFunction implements Function {
    public ContentValuesFunction() {}

    @Override
    public final Object apply(Object argument) {
        return CallLogDao.getUniqueIdFromValues((ContentValues) argument);
    }

    /**
     * The int argument is never used.
     */
    public ContentValuesFunction(int ignored) {}
}
