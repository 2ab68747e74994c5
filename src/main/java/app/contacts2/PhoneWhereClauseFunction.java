/*
 * Kotlin Function1 that hands a String to ExchangeContactStore.phoneWhereClauseOf; non-String
 * arguments throw ClassCastException.
 */
package app.contacts2;

public final class PhoneWhereClauseFunction implements kotlin.jvm.functions.Function1 {
    public PhoneWhereClauseFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return ExchangeContactStore.phoneWhereClauseOf((String) obj);
    }

    public PhoneWhereClauseFunction(int i) {}
}
