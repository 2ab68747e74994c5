package app.contacts;

import java.util.function.Function;

import app.chat.model.BlockedPhoneNumber;

/**
 * Maps each blocked number to its id. The int constructor ignores its argument.
 */
public final class StandardIdMapper implements Function<BlockedPhoneNumber, Long> {
    public StandardIdMapper() {
    }

    public StandardIdMapper(int variant) {
    }

    @Override
    public Long apply(BlockedPhoneNumber number) {
        return number.getId();
    }
}
