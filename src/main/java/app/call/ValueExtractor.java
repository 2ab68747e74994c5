/*
 * Function that maps a LogRecord to its message field; arguments of other types fail the cast.
 */
package app.call;

import java.util.function.Function;

import app.model.LogRecord;

public final class ValueExtractor
implements Function {
    public ValueExtractor() {

    }

    @Override
    public final Object apply(Object logRecord) {
        return ((LogRecord)logRecord).message;
    }

    public ValueExtractor(int i) {

    }
}
