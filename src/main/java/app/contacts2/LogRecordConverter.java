package app.contacts2;

import entity.LogRecord;

import java.util.function.Function;

/**
 * Maps each LogRecord through MemberDatabase.newLandlineNumber. Other input types throw
 * ClassCastException.
 */
public final class LogRecordConverter implements Function {
    public LogRecordConverter() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.newLandlineNumber((LogRecord) obj);
    }

    public LogRecordConverter(int i) {}
}
