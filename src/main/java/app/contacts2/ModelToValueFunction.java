/*
 * Casts the input to ContactKinds and returns its toValues() result; the int constructor ignores
 * its argument.
 */
package app.contacts2;

import model.ContactKinds;

import java.util.function.Function;

public final class ModelToValueFunction implements Function {
    public ModelToValueFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ((ContactKinds) obj).toValues();
    }

    public ModelToValueFunction(int i) {
    }
}
