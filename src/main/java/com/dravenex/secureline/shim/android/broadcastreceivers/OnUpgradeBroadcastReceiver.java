/*
 * Runs the post-upgrade steps when the platform reports that this app's package was replaced.
 * onReceive checks the action, tells FeatureOverviewManager the current version code and then
 * calls upgradeFromVersion. upgradeFromVersion first runs two version-gated groups: the logout
 * check with the feature cache clear, and the theme update with midnight work scheduling. It then
 * always runs the NetCom migration request, the logging reset, the re-encryption of stored bio
 * data and the message-template resync flag, in that order.
 */
package com.dravenex.secureline.shim.android.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import account.AccountInfo;
import account.AccountUtils;

import com.dravenex.secureline.executive.service.work.RunAtMidnightWork;

import app.feature.FeatureConfigCache;

import app.brilemex.FeatureOverviewManager;

import androidx.annotation.NonNull;

import keystore.BioKeyHelper;
import keystore.LegacyBioKeyHelper;

import app.log.Logger3;

import mime.AppThemeUtils;
import mime.ConversationNavigator;

import session.LogoutHelper;

import util.AppPreferences;

import app.call2.ErrorLogger;

public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {
    public OnUpgradeBroadcastReceiver() {
        super();
    }

    public final void resetLogging(@NonNull Context appContext) {
        Logger3.reset();
    }


    public final void refreshState(@NonNull Context appContext) {
        FeatureConfigCache.getInstance().clearCache();
    }


    /**
     * Reads the stored account, decodes its bio data with the legacy helper, re-encrypts it with
     * BioKeyHelper and writes it back with updateBioData. A null or blank value at any stage stops
     * the migration without writing. Both Exception and Error are caught and only logged, so a
     * failed migration never stops upgradeFromVersion from setting the resync flag.
     */
    public final void migrateBioAccount(@NonNull Context context) {
        try {
            AccountInfo accountInfo = AccountUtils.getAccountInfo(context);
            if (accountInfo != null && accountInfo.bioData != null && !accountInfo.bioData.isBlank()) {

                Logger3.d("OnUpgradeBroadcastReceiver", null, "migrateBioAccount: migrating bio data: START");
                LegacyBioKeyHelper oldBioKeyHelper = new LegacyBioKeyHelper();
                String dataFromOldFormat = oldBioKeyHelper.decode(accountInfo.bioData);
                if (dataFromOldFormat != null && !dataFromOldFormat.isBlank()) {
                    Logger3.d("OnUpgradeBroadcastReceiver", null, "migrateBioAccount: migrating bio data: data for updating is found");
                    BioKeyHelper bioKeyHelper = new BioKeyHelper();
                    String dataInNewFormat = bioKeyHelper.encryptToString(dataFromOldFormat);
                    // Writes only a non-blank result, so a failed encryption cannot replace the
                    // stored bio data with an empty value.
                    if (dataInNewFormat != null && !dataInNewFormat.isBlank()) {
                        boolean dataUpdated = AccountUtils.updateBioData(context, accountInfo.accountId, dataInNewFormat);
                        Logger3.d("OnUpgradeBroadcastReceiver", null, "migrateBioAccount: migrating bio data: END. dataUpdated=" + dataUpdated);
                    }
                }
            }

        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("migrateBioAccount: migrating bio data: EXCEPTION="), "OnUpgradeBroadcastReceiver", null);
        } catch (Error e) {
            Logger3.d("OnUpgradeBroadcastReceiver", null, "migrateBioAccount: migrating bio data: ERROR=" + e.getMessage());
        }
    }

    /**
     * Each gate passes when oldVersion is at least its threshold. onReceive passes 130, so both
     * the 109 and the 115 groups run on that path.
     */
    public final void upgradeFromVersion(Context appContext, int oldVersion) {
        if (oldVersion >= 109) {
            LogoutHelper.checkLogout();
            refreshState(appContext);
        }


        if (oldVersion >= 115) {
            AppThemeUtils.updateTheme(appContext, true);
        }


        // Scheduling failures are swallowed so that the steps after this block still run.
        if (oldVersion >= 115) {
            try {
                RunAtMidnightWork.scheduleWork();
            } catch (Exception ignored) {}
        }
        requestNetComMigration(appContext);

        resetLogging(appContext);
        
        migrateBioAccount(appContext);

        AppPreferences.setReSyncMsgTemplatesRequired(appContext, true);
    }

    /**
     * Sets the "migration required" preference before asking ConversationNavigator to migrate. In
     * debug builds it first logs the previous required and performed flags.
     */
    public final void requestNetComMigration(@NonNull Context appContext) {
        if (ConversationNavigator.isDebug) {
            Logger3.d("OnUpgradeBroadcastReceiver", null, "netComMigration[onUpgrade]: migration. Previous: req=" + AppPreferences.isMigrationNetComRequired(appContext) + ".perf=" + AppPreferences.isMigrationNetComPerformed(appContext));
        }

        Logger3.d("OnUpgradeBroadcastReceiver", null, "netComMigration[onUpgrade]: migration requested.");

        AppPreferences.setMigrationNetComRequired(appContext, true);

        ConversationNavigator.requestMigration(appContext, false, "onAppUpgrade");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // The action is compared ignoring case; any other action, including null, is logged and
        // ignored.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(intentAction)) {
            Logger3.warning("OnUpgradeBroadcastReceiver", null, "Unexpected intent action arrived to protected receiver:" + intent.getAction());
            return;
        }

        Logger3.d("OnUpgradeBroadcastReceiver", null, "[UPGRADE] onUpgrade begins");

        // Only Exception is caught here, so a throw skips every later upgrade step but never
        // leaves onReceive.
        try {
            Logger3.d("OnUpgradeBroadcastReceiver", null, "[UPGRADE] new v=7.11.2.c=130");
            // 130 is the current version code
            FeatureOverviewManager.INSTANCE.checkVersionUpgrade(context, 130);

            upgradeFromVersion(context, 130);

        } catch (Exception e) {
            String logMessage =
                    "[UPGRADE] " +
                            "Exception=" + e.getMessage();

            Logger3.error("OnUpgradeBroadcastReceiver", null, logMessage);
        }
    }
}
