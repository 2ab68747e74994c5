/*
 * Turns a tap on the bulk contacts import notification into a stop request. onReceive reads an int
 * operation from the extras. For the stop code it dispatches the stop event on the event bus, logs
 * the request, and then closes the notification shade through closeSystemDialogs.
 */
package com.dravenex.secureline.ui.controller.manager.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import session.LogoutHelper;

import util.FeatureFlags2;

import app.brilemex.EventBus;

import app.log.Logger3;

public class BulkImportBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = BulkImportBroadcastReceiver.class.getName();

    public static final String OPERATION_EXTRA = "OPERATION_EXTRA";
    public static final int OPERATION_STOP = 0;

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
        // If there are no extras, the operation falls back to OPERATION_STOP. A bundle without the
        // key also gives 0 from getInt, which equals OPERATION_STOP, so both cases still stop the
        // import.
        int operation = extras != null ? extras.getInt(OPERATION_EXTRA) : OPERATION_STOP;

        switch (operation) {
            case OPERATION_STOP:
                EventBus.getInstance().dispatch("EVENT_STOP_BULK_CONTACTS_IMPORT", null);
                Logger3.d(TAG, null, "Stop Bulk service called from Notification!");
                // Closes the notification shade after the stop request unless
                // FeatureFlags2.closeSystemDialogsRestricted is set.
                closeSystemDialogs(context);
                break;
        }
    }


}
