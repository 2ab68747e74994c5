/*
 * Function that maps each BlockedPhoneNumber to its getValue() result; the int constructor ignores
 * its argument.
 */
package app.contacts;

import java.util.function.Function;

import app.chat.model.BlockedPhoneNumber;

public final class ValueExtractor implements Function {
    public ValueExtractor() {
    }

    @Override
    public final Object apply(Object input) {
        return ((BlockedPhoneNumber) input).getValue();
    }

    public ValueExtractor(int variant) {
    }
}
