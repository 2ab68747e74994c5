/*
 * Raw ToIntFunction that casts its argument to MemberAccount and returns
 * ShortcutUpdater.getSortValue for it; the int constructor ignores its argument.
 */
package mime;

import java.util.function.ToIntFunction;

import app.model.MemberAccount;

public final class ScanItemValue implements ToIntFunction {
    public ScanItemValue() {}

    @Override
    public final int applyAsInt(Object obj) {
        return ShortcutUpdater.getSortValue((MemberAccount) obj);
    }

    public ScanItemValue(int i) {}
}
