/*
 * Stateless function that maps a Participant2 to its display name. Input of any other type throws
 * ClassCastException.
 */
package app.contact3;

import java.util.function.Function;

import app.conversation.Participant2;

public final class ContactDisplayMapper implements Function {
    public ContactDisplayMapper() {}

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return ((Participant2)obj).getDisplayName();
    }

    /**
     * The int argument is ignored.
     */
    public ContactDisplayMapper(int i) {}
}
