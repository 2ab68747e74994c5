/*
 * Supplies new String arrays of the requested size to Stream.toArray by calling
 * ProvisionedChannelDialog.newStringArray.
 */
package app.dialog;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    public StringArrayFactory() {
    }

    @Override
    public final Object apply(final int size) {
        return ProvisionedChannelDialog.newStringArray(size);
    }

    public StringArrayFactory(int variant) {
    }
}
