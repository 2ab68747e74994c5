/*
 * Adapts ConversationGateway.getParticipantIdFromValues into a raw Function, so each ContentValues
 * element of a stream can be mapped; the int constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import app.contacts.ConversationGateway;

import java.util.function.Function;

/**
 * Maps ContentValues through ConversationGateway.getParticipantIdFromValues. Other input types throw
 * ClassCastException.
 */
public final class ContentValuesReader implements Function {
    public ContentValuesReader() {}

    @Override
    public final Object apply(Object obj) {
        return ConversationGateway.getParticipantIdFromValues((ContentValues) obj);
    }

    public ContentValuesReader(int i) {}
}
