package executor;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import com.dravenex.sl2.CTAppExtension;

import app.config2.AppConnectConfig;

/**
 * Runs the handling of changed managed configurations (application restrictions) off the main
 * thread.
 */
public final class AsyncExecutor {
    private AsyncExecutor() {
    }

    /** Reads the app's current restrictions and hands them to the configuration parser. */
    public static void onRestrictionsChanged() {
        BackgroundExecutor.getInstance().execute(() -> {
            Context context = CTAppExtension.getAppContext();
            RestrictionsManager manager = context.getSystemService(RestrictionsManager.class);
            Bundle restrictions = manager == null ? null : manager.getApplicationRestrictions();
            new AppConnectConfig().parseConfig(context, restrictions);
        });
    }
}
