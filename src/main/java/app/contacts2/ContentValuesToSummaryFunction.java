/*
 * Casts the input to ContentValues and returns MemberDatabase.getDomainIdFromValues for it; the
 * int constructor ignores its argument.
 */
package app.contacts2;

import android.content.ContentValues;

import java.util.function.Function;

public final class ContentValuesToSummaryFunction implements Function {
    public ContentValuesToSummaryFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return MemberDatabase.getDomainIdFromValues((ContentValues) obj);
    }

    public ContentValuesToSummaryFunction(int i) {
    }
}
