/*
 * Predicate that accepts a ChatMessage2 only when MessageEventListener.isOneToOneStandard holds
 * for it; inputs that are not ChatMessage2 throw ClassCastException.
 */
package app.call;

import java.util.function.Predicate;

import push.ChatMessage2;

public final class MemberPredicateTwo implements Predicate {
    public MemberPredicateTwo() {
    }

    @Override
    public final boolean test(Object obj) {
        return MessageEventListener.isOneToOneStandard((ChatMessage2) obj);
    }

    public MemberPredicateTwo(int i) {
    }
}
