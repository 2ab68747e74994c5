package config;

import android.content.Context;

/**
 * What the app's services are started with: the application context.
 */
public final class ServiceConfig {
    public final Context context;

    private ServiceConfig(Context context) {
        this.context = context;
    }

    public static ServiceConfig create(Context context) {
        return new ServiceConfig(context.getApplicationContext());
    }
}
