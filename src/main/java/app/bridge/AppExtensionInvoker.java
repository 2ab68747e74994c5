package app.bridge;

import com.dravenex.sl2.CTAppExtension;

import i30.a_2;

public final class AppExtensionInvoker implements a_2 {
    public AppExtensionInvoker() {}

    /**
     * Each call returns the application context from CTAppExtension.
     */
    @Override
    public final Object invoke() {
        return CTAppExtension.getAppContext();
    }

    public AppExtensionInvoker(int i) {}
}
