package app.contacts2;

import app.info.RelatedNumberInfo;

import java.util.function.Function;

/**
 * Maps each RelatedNumberInfo through MemberDatabase.newSimNumber. Other input types throw
 * ClassCastException.
 */
public final class LogRecordMapper implements Function {
    public LogRecordMapper() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.newSimNumber((RelatedNumberInfo) obj);
    }

    public LogRecordMapper(int i) {}
}
