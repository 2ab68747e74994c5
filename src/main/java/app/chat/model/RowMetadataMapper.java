/*
 * Casts each input to PhoneInfo and wraps it in a new MessageMetadata; any other input type throws
 * ClassCastException.
 */
package app.chat.model;

import model.PhoneInfo;

import java.util.function.Function;

public final class RowMetadataMapper implements Function {
    public RowMetadataMapper() {}

    @Override
    public Object apply(Object o) {
        return new MessageMetadata((PhoneInfo) o);
    }

    public RowMetadataMapper(int i) {}
}
