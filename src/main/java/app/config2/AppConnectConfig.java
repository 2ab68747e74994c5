package app.config2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.ConfigLogger;

import app.log.Logger3;

import app.policy.AppConnectPolicy;

import policy.SecurePolicyStateFactory;

import util.DeviceManagement;

/**
 * Handle AppConnect configurations.
 */
@Deprecated
public class AppConnectConfig {

    /**
     * Instance field, so the static requestConfig cannot use it and computes the same simple name
     * itself.
     */
    public final String tag = AppConnectConfig.class.getSimpleName();

    /**
     * Requests the AppConnect configuration by broadcast.
     *
     * @param context application {@link Context}
     */
    public static void requestConfig(@NonNull final Context context) {
        if (!DeviceManagement.isWrapped()) {
            Logger3.debug(AppConnectConfig.class.getSimpleName(), null, "[MIConfig] Config can't be requested for not wrapped app.");
            return;
        }
        Logger3.debug(AppConnectConfig.class.getSimpleName(), null, "[MIConfig] Config was requested.");
        // Fire-and-forget. The reply, if any, arrives separately and is handled by parseConfig.
        Intent intent = new Intent("com.mobileiron.appconnect.action.REQUEST_APP_CONFIG");
        context.sendBroadcast(intent);
    }

    /**
     * Parse new application configurations.
     *
     * @param context {@link Context}
     * @param value   {@link Bundle} config value
     * @return {@code false} if the app is not wrapped or the config is missing, otherwise {@code true}
     */
    public boolean parseConfig(final Context context, @Nullable final Bundle value) {
        // Check if App is Wrapped
        if (!DeviceManagement.isWrapped()) {
            Logger3.debug(tag, null, "[MIConfig] App is not wrapped OR caller app doesn't signed with the same key.");
            return false;
        }
        if (value == null) {
            Logger3.debug(tag, null, "[MIConfig] Error. Config value in Bundle is NULL");
            return false;
        }
        // Parse config
        final boolean result = ((AppConnectPolicy) SecurePolicyStateFactory.getInstance().getPolicyState()).parseBundle(value);
        ConfigLogger.info("[MIConfig] AppConnect configs are parsed=", result, tag, null);
        // The parse result is only logged. true means the bundle was handed to the policy, not
        // that it parsed.
        return true;
    }
}
