package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

/**
 * Maps ContentValues through ConversationDao.getParticipantIdFromValues. Other input types throw
 * ClassCastException.
 */
public final class ContentValuesReader implements Function {
    public ContentValuesReader() {}

    @Override
    public final Object apply(Object obj) {
        return ConversationDao.getParticipantIdFromValues((ContentValues) obj);
    }

    public ContentValuesReader(int i) {}
}
