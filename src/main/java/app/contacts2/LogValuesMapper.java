/*
 * Wraps ConversationGateway.getUnreadUrgentMemberId as a raw Function usable in stream mapping;
 * the int constructor ignores its argument and matches the no-argument one.
 */
package app.contacts2;

import android.content.ContentValues;

import app.contacts.ConversationGateway;

import java.util.function.Function;

/**
 * Maps ContentValues through ConversationGateway.getUnreadUrgentMemberId. Other input types throw
 * ClassCastException.
 */
public final class LogValuesMapper implements Function {
    public LogValuesMapper() {}

    @Override
    public final Object apply(Object obj) {
        return ConversationGateway.getUnreadUrgentMemberId((ContentValues) obj);
    }

    public LogValuesMapper(int i) {}
}
