/*
 * Kotlin Function0 whose invoke returns the result of CTUnsupportedAppVersionActivity.noOp(); the
 * int constructor ignores its argument.
 */
package app.login;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.login.CTUnsupportedAppVersionActivity;

import kotlin.jvm.functions.Function0;

public final class UnsupportedVersionSupplier implements Function0 {
    public UnsupportedVersionSupplier() {}

    public UnsupportedVersionSupplier(int ignored) {}

    @Override
    public final Object invoke() {
        return CTUnsupportedAppVersionActivity.noOp();
    }
}
