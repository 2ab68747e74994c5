/*
 * Raw Function that wraps a ContentValues row in a MessageAttachment; a non-ContentValues argument
 * fails the cast with ClassCastException.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

import push.MessageAttachment;

public final class ContentMapper implements Function {
    public ContentMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        return new MessageAttachment((ContentValues) obj);
    }

    public ContentMapper(int i) {
    }
}
