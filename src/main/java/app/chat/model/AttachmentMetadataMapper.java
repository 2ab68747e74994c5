/*
 * Casts each input to AddressInfo and wraps it in a new MessageMetadata; any other input type
 * throws ClassCastException.
 */
package app.chat.model;

import model.AddressInfo;

import java.util.function.Function;

public final class AttachmentMetadataMapper implements Function {
    public AttachmentMetadataMapper() {}

    @Override
    public Object apply(Object o) {
        return new MessageMetadata((AddressInfo) o);
    }

    public AttachmentMetadataMapper(int i) {}
}
