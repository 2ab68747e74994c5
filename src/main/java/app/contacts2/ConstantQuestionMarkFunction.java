/*
 * Maps any String input to the literal "?"; non-String input throws ClassCastException, and the
 * int constructor ignores its argument.
 */
package app.contacts2;

import java.util.function.Function;

public final class ConstantQuestionMarkFunction implements Function {
    public ConstantQuestionMarkFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        return "?";
    }

    public ConstantQuestionMarkFunction(int i) {
    }
}
