/*
 * Function that wraps a MessageMetadata in a new AddressInfo; any other argument type throws
 * ClassCastException at the cast.
 */
package app.chat.model;

import model.AddressInfo;

import java.util.function.Function;

public final class EventRecordMapper implements Function {
    public EventRecordMapper() {}

    @Override
    public final Object apply(Object messageMetadata) {
        return new AddressInfo((MessageMetadata) messageMetadata);
    }

    public EventRecordMapper(int i) {}
}
