/*
 * Function that casts each input to ContentValues and returns ConversationGateway.extractSubject
 * of it; the int constructor ignores its argument.
 */
package app.contacts;

import android.content.ContentValues;

import java.util.function.Function;

public final class ProfileFromValues implements Function {
    public ProfileFromValues() {
    }

    @Override
    public final Object apply(Object input) {
        return ConversationGateway.extractSubject((ContentValues) input);
    }

    public ProfileFromValues(int variant) {
    }
}
