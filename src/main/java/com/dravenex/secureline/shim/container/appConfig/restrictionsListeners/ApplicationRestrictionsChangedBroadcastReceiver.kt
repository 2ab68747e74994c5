/*
 * Reacts to every broadcast it receives by logging it and handing off to
 * AsyncExecutor.onRestrictionsChanged; neither the context nor the intent is read, so both may be
 * null.
 */
package com.dravenex.secureline.shim.container.appConfig.restrictionsListeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import executor.AsyncExecutor
import app.log.Logger3

/**
 * Receiver for applications restrictions.
 */
class ApplicationRestrictionsChangedBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger3.v("SecureStateRestrictionsListeners", null, "Application Restrictions Changed")
        AsyncExecutor.onRestrictionsChanged()
    }
}
