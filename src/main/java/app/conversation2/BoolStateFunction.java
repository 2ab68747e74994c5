/*
 * Lets resolveSecure be passed where Kotlin expects a two-argument lambda; invoke casts its
 * arguments to Boolean and ConversationBean, so other types throw ClassCastException.
 */
package app.conversation2;

import app.chat.model.ConversationBean;

import kotlin.jvm.functions.Function2;

/**
 * Wraps {@link ConversationViewModel#resolveSecure} as a {@link Function2}.
 */
public final class BoolStateFunction implements Function2 {
    public BoolStateFunction() {}

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ConversationViewModel.resolveSecure((Boolean) p1, (ConversationBean) p2);
    }

    public BoolStateFunction(int ignored) {}
}
