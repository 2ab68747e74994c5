/*
 * Wraps CTAppExtension.getAppContext() as a no-argument Function0, so each invoke() call returns
 * that static method's current result.
 */
package app.bridge;

import com.dravenex.sl2.CTAppExtension;

import kotlin.jvm.functions.Function0;

public final class AppExtensionInvoker implements Function0 {
    public AppExtensionInvoker() {}

    @Override
    public final Object invoke() {
        return CTAppExtension.getAppContext();
    }

    public AppExtensionInvoker(int i) {}
}
