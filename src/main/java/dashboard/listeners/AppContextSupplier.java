/*
 * Implements Kotlin's Function0 so that each invoke returns the application context from
 * CTAppExtension.getAppContext(); both constructors are empty.
 */
package dashboard.listeners;

import com.dravenex.sl2.CTAppExtension;

import kotlin.jvm.functions.Function0;

public final class AppContextSupplier implements Function0 {
    public AppContextSupplier() {
    }

    @Override
    public final Object invoke() {
        return CTAppExtension.getAppContext();
    }

    public AppContextSupplier(int i) {
    }
}
