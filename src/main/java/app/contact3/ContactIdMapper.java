/*
 * Stateless function that forwards an Integer id to StandardContactViewModel.mapContactId and
 * returns its result. Non-Integer input throws ClassCastException.
 */
package app.contact3;

import java.util.function.Function;

public final class ContactIdMapper implements Function {
    public ContactIdMapper() {}

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return StandardContactViewModel.mapContactId((Integer) obj);
    }

    public ContactIdMapper(int i) {}
}
