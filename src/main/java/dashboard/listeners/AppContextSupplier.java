package dashboard.listeners;

import com.dravenex.sl2.CTAppExtension;

import app.functions.Action;

public final class AppContextSupplier implements Action {
    public AppContextSupplier() {
    }

    @Override
    public final Object invoke() {
        // Fetches the context from CTAppExtension again on every invoke.
        return CTAppExtension.getAppContext();
    }

    public AppContextSupplier(int i) {
    }
}
