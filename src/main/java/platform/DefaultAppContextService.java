package platform;

import android.content.Context;

import services.AppContextService;

/** The application context service the context module binds for each view model component. */
public final class DefaultAppContextService implements AppContextService {
    private final Context appContext;

    /** The int only gives this constructor the signature the module calls. */
    public DefaultAppContextService(Context appContext, int unused) {
        this.appContext = appContext;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }
}
