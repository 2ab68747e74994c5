package app.dialog;

import kotlin.jvm.functions.Function0;

/**
 * Each invoke returns a new ChangeAppThemeDialog.create() result. The int constructor ignores its
 * argument.
 */
public final class ResultSupplier implements Function0 {

    public ResultSupplier() {
    }

    @Override
    public final Object invoke() {
        return ChangeAppThemeDialog.create();
    }

    public ResultSupplier(int i) {
    }
}
