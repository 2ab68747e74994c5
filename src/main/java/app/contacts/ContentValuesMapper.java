/*
 * Maps each ContentValues row to a new PhoneNumber through its constructor, for use in streams.
 * The int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import app.chat.model.PhoneNumber;

public final class ContentValuesMapper implements Function<ContentValues, PhoneNumber> {
    public ContentValuesMapper() {}

    public  @Override PhoneNumber apply(ContentValues v) {
        return new PhoneNumber(v);
    }

    public ContentValuesMapper(int i) {}
}
