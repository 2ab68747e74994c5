/*
 * Function returning the number field of a PhoneNumberItem; null input throws
 * NullPointerException, and other types throw ClassCastException.
 */
package app.contacts2;

import model.PhoneNumberItem;

import java.util.function.Function;

public final class ResultFieldExtractor implements Function {
    public ResultFieldExtractor() {}

    @Override
    public final Object apply(Object obj) {
        return ((PhoneNumberItem) obj).number;
    }

    public ResultFieldExtractor(int i) {}
}
