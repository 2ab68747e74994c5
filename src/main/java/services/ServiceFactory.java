package services;

import android.content.Context;

/**
 * The app's service factory, built on the application context when the application starts.
 */
public final class ServiceFactory {
    public final Context context;

    private ServiceFactory(Context context) {
        this.context = context;
    }

    public static ServiceFactory create(Context context) {
        return new ServiceFactory(context.getApplicationContext());
    }
}
