package app.call;

import java.util.function.Predicate;

import app.conversation.Participant2;

public final class EnabledPredicate implements Predicate {
    public EnabledPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        // Whatever the class name, this picks the moderator: an admin. Elements must be Participant2.
        return ((Participant2) obj).isAdmin();
    }

    public EnabledPredicate(int i) {
    }
}
