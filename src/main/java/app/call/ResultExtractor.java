/*
 * Function that maps a ContactKinds object to its getKind() value; other argument types fail the
 * cast.
 */
package app.call;

import java.util.function.Function;

import model.ContactKinds;

public final class ResultExtractor
implements Function {
    public ResultExtractor() {

    }

    @Override
    public final Object apply(Object contactKinds) {
        return ((ContactKinds)contactKinds).getKind();
    }

    public ResultExtractor(int i) {

    }
}
