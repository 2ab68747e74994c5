/*
 * Casts its input to MemberAccount and returns its member id; other types throw
 * ClassCastException.
 */
package app.call;

import app.model.MemberAccount;

import java.util.function.Function;

public final class CallDataExtractor implements Function {
    @Override public final Object apply(Object object) {
        return ((MemberAccount) object).getMemberId();
    }
}
