/*
 * ToLongFunction that returns the public id field of each LicenseEntity without boxing; other
 * input types throw ClassCastException.
 */
package app.call;

import java.util.function.ToLongFunction;

import app.config.LicenseEntity;

public final class LongFieldExtractor implements ToLongFunction {
    public LongFieldExtractor() {
    }

    @Override
    public final long applyAsLong(Object obj) {
        return ((LicenseEntity) obj).id;
    }

    public LongFieldExtractor(int i) {
    }
}
