package app.base;

import android.content.Context;

/**
 * The texts of the app's resources, through the application context.
 */
public class AppStringProvider implements StringProvider {
    private final Context context;

    public AppStringProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getString(int id) {
        return context.getString(id);
    }
}
