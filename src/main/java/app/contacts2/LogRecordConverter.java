package app.contacts2;

import app.info.RelatedNumberInfo;

import java.util.function.Function;

/**
 * Maps each RelatedNumberInfo through MemberDatabase.newLandlineNumber. Other input types throw
 * ClassCastException.
 */
public final class LogRecordConverter implements Function {
    public LogRecordConverter() {}

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.newLandlineNumber((RelatedNumberInfo) obj);
    }

    public LogRecordConverter(int i) {}
}
