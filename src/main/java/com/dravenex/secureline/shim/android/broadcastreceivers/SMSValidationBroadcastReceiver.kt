/*
 * Handles the SMS Retriever broadcast. When the delivered status reports success, it reads the
 * message text from the same extras and dispatches it on the shared EventBus as
 * EVENT_SMS_WITH_CODE_RECEIVED. Other actions, a missing status or a failed status produce no
 * event.
 */
package com.dravenex.secureline.shim.android.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.brilemex.EventBus
import app.gateway.LogHelper
import app.log.Logger3

class SMSValidationBroadcastReceiver : BroadcastReceiver() {

    val logTag = "SMSValidationBroadcastReceiver"

    /**
     * Listens for a code sent to Google Play Validation service.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Look for an SMS message sent to this app that has content we are looking for
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            Logger3.d(logTag, null, "SMS_RETRIEVED_ACTION received")
            val extras = intent.extras
            // A missing extras bundle, or a status entry that is not a Status object, ends
            // handling silently before anything is logged with a code.
            val status: Status = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                ?: return

            LogHelper.logMessage("SMS_RETRIEVED_ACTION received statusCode=", status.statusCode, logTag, null)
            (status.statusCode == CommonStatusCodes.SUCCESS).apply {
                // Any status code other than SUCCESS returns here, so nothing is dispatched.
                if (!this) return
            }
            // extras cannot be null here because the status was already read from it; the message
            // itself may still be null and is dispatched as it is.
            val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE) as? String
            EventBus.getInstance().dispatch("EVENT_SMS_WITH_CODE_RECEIVED", message)
        }
    }
}
