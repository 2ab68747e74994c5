package app.contacts;

import java.util.function.Function;

import app.chat.model.CallItem;

/**
 * Maps each CallItem to its phone number. The int constructor ignores its argument.
 */
public final class DataExtractor implements Function {
    public DataExtractor() {
    }

    @Override
    public final Object apply(Object input) {
        return ((CallItem) input).getPhoneNumber();
    }

    public DataExtractor(int variant) {
    }
}
