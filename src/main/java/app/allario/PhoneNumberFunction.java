/*
 * Maps a PhoneNumber to its MBN string through getMbn; the int constructor ignores its argument.
 */
package app.allario;

import java.util.function.Function;

import app.chat.model.PhoneNumber;

public final class PhoneNumberFunction implements Function<PhoneNumber, String> {
    public PhoneNumberFunction() {}

    public PhoneNumberFunction(int ignored) {}

    @Override
    public final String apply(final PhoneNumber item) {
        return item.getMbn();
    }
}
