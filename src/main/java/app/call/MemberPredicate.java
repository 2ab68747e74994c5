/*
 * Predicate that keeps a ChatMessage2 only when MessageEventListener.isVisible returns true for
 * it; other input types throw ClassCastException.
 */
package app.call;

import java.util.function.Predicate;

import push.ChatMessage2;

public final class MemberPredicate implements Predicate {
    public MemberPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return MessageEventListener.isVisible((ChatMessage2) obj);
    }

    public MemberPredicate(int i) {
    }
}
