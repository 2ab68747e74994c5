/*
 * Forwards system volume-change broadcasts to the voice layer. After null checks, the logout check
 * and login, authorization and voice-instance gating, it verifies the action and calls
 * onVolumeChanged on the object returned by VoiceManager.getAudioManager.
 */
package com.dravenex.secureline.shim.android.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pe.AuthorizationState;

import app.call2.AccountManager;
import app.call2.VoiceManager;

import com.dravenex.sl2.CTAppExtension;

import app.log.Logger3;

import app.chat.model.LogCategory;

import session.LogoutHelper;

import util.AppPreferences;

public class VolumeBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = VolumeBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        LogoutHelper.checkLogout();
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) || !AuthorizationState.isAuthorized() || !VoiceManager.isInstanceAlive()) {
            return;
        }
        String intentAction = intent.getAction();
        // The action string is compared literally, ignoring case; anything else is logged and
        // dropped.
        if (!"android.media.VOLUME_CHANGED_ACTION".equalsIgnoreCase(intentAction)) {
            Logger3.warning(TAG, null, "Unexpected intent action arrived to protected receiver:" + intent.getAction());
            return;
        }
        Logger3.d(TAG, LogCategory.Voice, "================ Volume Broadcast Receiver ================");
        // A null result means there is nothing to notify, and the broadcast ends silently.
        AccountManager accountManager = VoiceManager.getAudioManager();
        if (accountManager != null) {
            accountManager.onVolumeChanged();
        }
    }
}
