package app.di2;

import android.content.Context;
import android.content.Intent;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.sl2.CTAppExtension;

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

    /**
     * Starts the voice main app, when enabled: the voice service, which starts the engine and its accounts
     * (callers call this while the service is not started). With no context the application's is used.
     */
    public static void startMainApp(Context context) {
        if (voiceServiceEnabled) {
            Context app = context != null ? context : CTAppExtension.getAppContext();
            app.startService(new Intent(app, SecureSipService.class));
        }
    }
}
