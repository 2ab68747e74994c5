/*
 * Builds a MessageMetadata from one ContentValues row; the argument must be a ContentValues or
 * null, since anything else fails the cast.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.MessageMetadata;

public final class ContentValuesToMessageMetadataMapper implements Function {
    public ContentValuesToMessageMetadataMapper() {}

    @Override
    public final Object apply(Object obj) {
        return new MessageMetadata((ContentValues) obj);
    }

    public ContentValuesToMessageMetadataMapper(int i) {}
}
