/*
 * Function that reads the public id field of a LicenseEntity and returns it as a Long.
 */
package app.call;

import app.config.LicenseEntity;

import java.util.function.Function;

public final class ConversationIdMapper implements Function<LicenseEntity, Long> {
    @Override
    public final Long apply(LicenseEntity u) {
        return u.id;
    }
}
