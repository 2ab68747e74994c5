/*
 * Predicate that keeps a LicenseEntity when its public active field is true.
 */
package app.call;

import app.config.LicenseEntity;

import java.util.function.Predicate;

public final class ReadConversationFilter implements Predicate<LicenseEntity> {
    @Override
    public final boolean test(LicenseEntity u) {
        return u.active;
    }
}
