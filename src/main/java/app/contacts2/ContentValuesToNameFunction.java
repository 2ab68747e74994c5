/*
 * Casts the input to ContentValues and returns MemberDatabase.getMemberIdFromValues for it; the
 * int constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToNameFunction implements Function {
    public ContentValuesToNameFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.getMemberIdFromValues((ContentValues) obj);
    }

    public ContentValuesToNameFunction(int i) {
    }
}
