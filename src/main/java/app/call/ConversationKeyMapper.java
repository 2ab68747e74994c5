/*
 * Function that turns a PhoneNumber into the result of KeyUtils.toConversationKey, typed only as
 * Object.
 */
package app.call;

import app.chat.model.PhoneNumber;

import java.util.function.Function;

// maps to a conversation key
public final class ConversationKeyMapper implements Function<PhoneNumber, Object> {
    @Override
    public final Object apply(PhoneNumber u) {
        return KeyUtils.toConversationKey(u);
    }
}
