/*
 * Casts the input to ContactKinds and returns its getLabel() result; the int constructor ignores
 * its argument.
 */
package app.contacts2;

import model.ContactKinds;

import java.util.function.Function;

public final class ModelToLabelFunction implements Function {
    public ModelToLabelFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return ((ContactKinds) obj).getLabel();
    }

    public ModelToLabelFunction(int i) {
    }
}
