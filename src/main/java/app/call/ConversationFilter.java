/*
 * Predicate on LicenseEntity that hands the whole decision to KeyUtils.matchesConversationKey.
 */
package app.call;

import app.config.LicenseEntity;

import java.util.function.Predicate;

public final class ConversationFilter implements Predicate<LicenseEntity> {
    @Override
    public final boolean test(LicenseEntity u) {
        return KeyUtils.matchesConversationKey(u);
    }
}
