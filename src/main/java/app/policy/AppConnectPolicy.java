/*
 * Reads a configuration Bundle into one shared policy object. It copies username, hostname and IdP
 * URL, rewrites the hostname through the host migrations when that feature is on, and turns two
 * string settings into booleans. parseBundle returns true only when both settings parse. A setting
 * that fails is logged and its target is left unchanged, while the other setting is still applied.
 */
package app.policy;

import android.os.Bundle;

import app.backend.LogMessages;
import app.log.Logger3;

import androidx.annotation.NonNull;

import mime.ConversationNavigator;
import mime.PhoneFormatter;

import policy.SecurePolicyState;

import app.text.LogFormatter;

public class AppConnectPolicy extends SecurePolicyState {


    public static final String
     ALLOW_EMOJIS_KEY = "SL2_Policy_AllowEmojis" ,
     ALLOW_DEVICE_CONTACTS_KEY = "SL2_Policy_AllowDeviceContactsAccess" ,
     INSTANCE_NAME = "SecureAppConnectPolicy" ;

    public static AppConnectPolicy instance2;

    /**
     * Synchronized so that two concurrent first calls do not each create an instance. Later calls
     * return the stored object.
     */
    public static synchronized  AppConnectPolicy getInstance2(){
        if(instance2 == null)
            instance2 = new AppConnectPolicy();
        return instance2;
    }

    public boolean policyApplied = false ;

    public boolean parseBundle(@NonNull Bundle bundle) {

        Logger3.debugSection(
                INSTANCE_NAME, null, "[MIConfig] Parse App connect policy begins");

        username = bundle.getString("username");
        hostname = bundle.getString("hostname");
        // Skipped when migration is off or the hostname is null or blank. Each migration receives
        // the hostname as already rewritten by the ones before it, so rewrites chain in list
        // order. A result that is equal ignoring case is not applied.
        if (ConversationNavigator.netComMigrationEnabled && hostname != null && !hostname.isBlank()) {
            Logger3.debugSection(
                    INSTANCE_NAME, null, "netComMigration[prelogin]: start verifying migration required for HOSTNAME.");
            for (ConversationNavigator.HostMigration migration : ConversationNavigator.getHostMigrations()) {
                String replacement = ConversationNavigator.migrateHostname(hostname, migration.getSourceHost());
                if (!replacement.equalsIgnoreCase(hostname)) {
                    Logger3.debugSection(
                            INSTANCE_NAME, null, LogFormatter.build(
                                    new StringBuilder("netComMigration[prelogin]: replace hostname '"),
                                    hostname, "' with '", replacement, "'"));
                    hostname = replacement;
                }
            }
        }
        idpUrl = bundle.getString("idpurl");
        String emojiConfig = bundle.getString(ALLOW_EMOJIS_KEY);
        String deviceContactsConfig = bundle.getString(ALLOW_DEVICE_CONTACTS_KEY);

        // Set before parsing so that either failure below can clear it; true survives only if both
        // values parse.
        policyApplied = true;

        Boolean isEmoji = PhoneFormatter.parseBooleanOrNull(emojiConfig);
        if (isEmoji != null) {
            setScreenLockRequired(isEmoji);
        }
        else {
            LogMessages.logPrefixed("[MIConfig] EmojiConfig is not correct=", emojiConfig, INSTANCE_NAME, null);
            policyApplied = false;
        }

        Boolean isDeviceContact = PhoneFormatter.parseBooleanOrNull(deviceContactsConfig);
        // The device-contacts value is handled like the emoji value: a parsed result goes to
        // setAutoLogin, and null logs the raw string and fails the whole parse.
        if(isDeviceContact != null)
            setAutoLogin(isDeviceContact);
        else {
            LogMessages.logPrefixed("[MIConfig] DeviceContactsConfig is not correct=", deviceContactsConfig, INSTANCE_NAME, null);
            policyApplied = false;
        }

        return policyApplied;
    }

}
