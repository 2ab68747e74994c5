/*
 * Handles button taps on call notifications and a link to the app's store page. onReceive reads an
 * operation string and an optional int call id. When both are present it ends or rejects the call
 * with that id, hides the call notification, or passes the call's registration result to
 * CallUtils, and after each of these it closes the notification shade. Without a call id, only
 * OPEN_APP_PAGE_MARKET is handled, which opens the store page for this package.
 */
package com.dravenex.secureline.ui.controller.manager.receivers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import session.LogoutHelper;

import com.dravenex.sl2.CTAppExtension;

import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;

import util.FeatureFlags2;

import intents.IntentFactory;

import app.notifications.CallNotificationManager;

import app.chat.model.LogCategory;

import app.voip.VoiceCall;

import mime.CallUtils;

import app.log.Logger3;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = NotificationBroadcastReceiver.class.getName();

    public static final String END_CALL = "END_CALL";
    public static final String REJECT = "REJECT";
    public static final String HOLD = "HOLD";
    public static final String HIDE = "HIDE";
    public static final String OPEN_APP_PAGE_MARKET = "OPEN_APP_PAGE_MARKET";

    public static final String OPERATION_EXTRA = "OPERATION_EXTRA";
    public static final String CALL_ID_EXTRA = "CALL_ID_EXTRA";

    public static final String NOTIFICATION_ID_EXTRA = "NOTIFICATION_ID_EXTRA";

    @SuppressLint("MissingPermission")
    public final void closeSystemDialogs(Context context) {
        // When this flag is set, no broadcast is sent and the shade stays open.
        if (FeatureFlags2.closeSystemDialogsRestricted) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogoutHelper.ensureInitialized();
        Bundle extras = intent.getExtras();
        String operation = extras.getString(OPERATION_EXTRA);

        // A missing CALL_ID_EXTRA leaves callId null and routes to the market branch below.
        // OPEN_APP_PAGE_MARKET therefore works only when no call id is sent; with an id it matches
        // no case here.
        Integer callId = extras.containsKey(CALL_ID_EXTRA) ? extras.getInt(CALL_ID_EXTRA) : null;

        if (operation != null && callId != null) {
            switch (operation) {
                case END_CALL:
                // END_CALL and REJECT share a single path.
                case REJECT:
                    Logger3.d(TAG, LogCategory.Voice, "END_CALL/REJECT pressed");
                    VoiceCall callToEnd = VoiceCall.findById(callId);
                    // If no call has this id, nothing is ended, but the shade is still closed.
                    if (callToEnd != null) {
                        ComponentRegistry.getInstance().getConfigProvider().endCall(callToEnd);
                    }
                    closeSystemDialogs(context);
                    break;
                case HIDE:
                    Logger3.d(TAG, LogCategory.Voice, "HIDE pressed");
                    CallNotificationManager.getInstance().hideCallNotification(context, callId);
                    closeSystemDialogs(context);
                    break;
                case HOLD:
                    Logger3.d(TAG, LogCategory.Voice, "HOLD pressed");
                    VoiceCall holdCall = VoiceCall.findById(callId);
                    CallUtils.handleResult(CallFacade.getInstance().getRegistrationResult(holdCall));
                    closeSystemDialogs(context);
                    break;
            }
        } else if (operation != null && operation.equals(OPEN_APP_PAGE_MARKET)) {
            final String appPackageName = CTAppExtension.getAppContext().getPackageName();
            // If the store intent finds no activity, the fallback intent for the same package is
            // started instead.
            try {
                CTAppExtension.instance.startActivity(IntentFactory.getMarketIntent(appPackageName));
            } catch (ActivityNotFoundException anfe) {
                CTAppExtension.instance.startActivity(IntentFactory.getMarketFallbackIntent(appPackageName));
            }
        }
    }
}
