/*
 * Predicate over PhoneNumberItem elements that returns CallEventHandler.isSimNumber for each;
 * other element types throw ClassCastException.
 */
package app.call;

import java.util.function.Predicate;

import model.PhoneNumberItem;

public final class ItemPredicate implements Predicate {
    public ItemPredicate() {
    }

    @Override
    public final boolean test(Object obj) {
        return CallEventHandler.isSimNumber((PhoneNumberItem) obj);
    }

    public ItemPredicate(int i) {
    }
}
