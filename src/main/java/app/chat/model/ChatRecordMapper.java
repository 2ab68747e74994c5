/*
 * Function that wraps a MessageMetadata in a new InternetInfo; any other argument type fails the
 * cast.
 */
package app.chat.model;

import model.InternetInfo;

import java.util.function.Function;

public final class ChatRecordMapper implements Function {
    public ChatRecordMapper() {}

    @Override
    public final Object apply(Object metadata) {
        return new InternetInfo((MessageMetadata) metadata);
    }

    /**
     * The int argument is ignored, and the result matches the no-arg constructor.
     */
    public ChatRecordMapper(int i) {}
}
