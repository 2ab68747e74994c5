package app.di2;

import android.content.Context;

import com.dravenex.sl2.CTAppExtension;

import app.gateway.ComponentRegistry;
import errors.ErrorCode;

/**
 * Start-up state of the main app: whether its session is authorized, whether the bootstrap ran,
 * and whether the voice service may start.
 */
public final class AppBootstrap {
    public static volatile boolean authorized;
    private static volatile boolean ready;
    private static volatile boolean voiceServiceEnabled;

    private AppBootstrap() {
    }

    public static void initialize() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    /** Whether the voice main app may run (set once the main screen enabled its service). */
    public static boolean isAppEnabled() {
        return voiceServiceEnabled;
    }

    /** The backend asked to wipe the app: the user is signed out and the local data deleted. */
    public static void wipeApp(Context context, ErrorCode reason) {
        SessionState.handleErrorCode(context, reason);
        AppDataWiper.wipe(context);
    }

    public static void setVoiceServiceEnabled(boolean enabled) {
        voiceServiceEnabled = enabled;
    }

    /** Starts the voice main app, when enabled; with no context the application's is used. */
    public static void startMainApp(Context context) {
        if (voiceServiceEnabled) {
            ComponentRegistry.getInstance().getConfigProvider()
                    .initialize(context != null ? context : CTAppExtension.getAppContext());
        }
    }
}
