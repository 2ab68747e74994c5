package app.contacts2;

import entity.LogRecord;

import java.util.function.Function;

/**
 * Maps each LogRecord through MemberDatabase.newSimNumber. Other input types throw
 * ClassCastException.
 */
public final class LogRecordMapper implements Function {
    public LogRecordMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.newSimNumber((LogRecord) obj);
    }

    public LogRecordMapper(int i) {}
}
