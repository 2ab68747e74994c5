package push;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dravenex.sl2.CTAppExtension;

import account.AccountUtils;
import util.AppPreferences;

/**
 * Which device registration of this phone belongs to which account: the device registered last
 * belongs to the user who signed in last.
 */
public final class PushRegistry {
    private static PushRegistry instance;

    private PushRegistry() {
    }

    public static synchronized PushRegistry getInstance() {
        if (instance == null) {
            instance = new PushRegistry();
        }
        return instance;
    }

    /** The device id registered for the user, or 0 when this phone has none for them. */
    public long findDeviceId(@NonNull String username, @NonNull String domainUrl) {
        Context context = CTAppExtension.getAppContext();
        return username.equalsIgnoreCase(AccountUtils.getLastUsername(context)) ? AppPreferences.getDeviceId(context) : 0;
    }

    /**
     * The member (organisation unit) this device now acts as, after a switch. Push reaches the app
     * through the push service stand-in, which keeps no per-member routing, so the switch is logged.
     */
    public void setActiveMember(@NonNull String accountId, long deviceId, @androidx.annotation.Nullable String memberName) {
        app.log.Logger3.debug("PushRegistry", null, "device " + deviceId + " of account " + accountId + " now acts as " + memberName);
    }
}
