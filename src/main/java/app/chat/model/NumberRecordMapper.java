/*
 * Function that passes a MessageMetadata to ContactBean.typeOf and returns its result.
 */
package app.chat.model;

import java.util.function.Function;

public final class NumberRecordMapper implements Function {
    public NumberRecordMapper() {}

    @Override
    public final Object apply(Object metadata) {
        return ContactBean.typeOf((MessageMetadata) metadata);
    }

    public NumberRecordMapper(int i) {}
}
