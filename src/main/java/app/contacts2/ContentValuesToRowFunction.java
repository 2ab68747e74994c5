/*
 * Casts the input to ContentValues and returns MemberDatabase.getPhoneId for it; the int
 * constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToRowFunction implements Function {
    public ContentValuesToRowFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.getPhoneId((ContentValues) obj);
    }

    public ContentValuesToRowFunction(int i) {
    }
}
