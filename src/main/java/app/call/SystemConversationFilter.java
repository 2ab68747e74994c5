/*
 * Predicate on PhoneNumber that hands the whole decision to KeyUtils.isSystemKey.
 */
package app.call;

import app.chat.model.PhoneNumber;

import java.util.function.Predicate;

// system keys
public final class SystemConversationFilter implements Predicate<PhoneNumber> {
    @Override
    public final boolean test(PhoneNumber u) {
        return KeyUtils.isSystemKey(u);
    }
}
