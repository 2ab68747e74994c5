/*
 * Function that wraps a MessageMetadata in a new PhoneInfo; any other argument type throws
 * ClassCastException at the cast.
 */
package app.chat.model;

import model.PhoneInfo;

import java.util.function.Function;

public final class ReceiptRecordMapper implements Function {
    public ReceiptRecordMapper() {}

    @Override
    public final Object apply(Object metadata) {
        return new PhoneInfo((MessageMetadata) metadata);
    }

    public ReceiptRecordMapper(int i) {}
}
