/*
 * Listens for screen broadcasts and, once the session, login, feature gate and voice manager
 * checks pass, queues a ScreenEvent on the background executor when the screen turns off.
 * refreshScreenState is a separate static entry point: it refreshes the account manager from
 * VoiceManager when the call service has started and swallows any exception.
 */
package com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import session.LogoutHelper;

import com.dravenex.sl2.CTAppExtension;

import app.feature.FeatureGate;

import app.call2.AccountManager;
import app.call2.VoiceManager;
import app.gateway.CallFacade;
import app.log.Logger3;

import executor.BackgroundExecutor;

import screen.ScreenEvent;

import util.AppPreferences;

public class ScreenStateBroadcastReceiver extends BroadcastReceiver {
    public static final String logTag = "ScreenStateBroadcastReceiver";

    public static void refreshScreenState() {
        try {
            if (CallFacade.getInstance().isServiceStarted()) {
                AccountManager audioManager = VoiceManager.getAudioManager();
                if (audioManager != null) audioManager.refresh();
            }
        } catch (Exception ignored){}
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null context or intent is ignored before any session work.
        if (context == null || intent == null) return;

        LogoutHelper.checkSession();
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return;
        if (!FeatureGate.alwaysEnabled()) return;
        if (!VoiceManager.isInstanceAlive()) return;

        Logger3.d(logTag, null, "Screen State Action=" + intent.getAction());

        // Only screen-off triggers work; other actions are just logged.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            BackgroundExecutor.getInstance().execute(new ScreenEvent(0), true);
        }
    }
}
