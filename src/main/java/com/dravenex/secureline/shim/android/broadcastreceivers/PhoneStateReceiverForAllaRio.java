/*
 * Watches phone-state broadcasts for one expected SIM call and hands that call to NetworkUtils. An
 * instance is built with the expected number and SIM id and records its creation time, and
 * register attaches it to the application context. Every broadcast is ignored unless the user is
 * logged in and authorized and the voice service and VoiceManager instance are available. On
 * ringing, it waits two seconds and processes the call unless the one-minute lifetime has passed.
 * On idle, it unregisters through SimCallReceiverRegistry and resets the call state.
 */
package com.dravenex.secureline.shim.android.broadcastreceivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import pe.AuthorizationState;

import app.call2.VoiceManager;

import com.dravenex.sl2.CTAppExtension;

import app.log.Logger3;

import mime.CallUtils;

import app.chat.model.LogCategory;

import app.notifications.NetworkUtils;

import session.LogoutHelper;

import simcall.SimCallReceiverRegistry;

import util.AppPreferences;
import util.FeatureFlags2;

import app.voice.VoiceController;

public class PhoneStateReceiverForAllaRio extends BroadcastReceiver {
    public static final String TAG = "PhoneStateReceiverForAllaRio";
    /**
     * Lifetime of the receiver in milliseconds, counted from construction: 60000 ms is one minute.
     */
    public static final int MAX_ALIVE_TIME_MS = 60000;
    public String numberWithPlus;
    public String numberWithoutPlus;
    public String simId;
    /**
     * Set when the object is constructed, not when register is called.
     */
    public long startTimeMillis = System.currentTimeMillis();

    public void resetCallState() {
        NetworkUtils.resetCall(CTAppExtension.getAppContext());
    }

    /**
     * Strictly greater than: with startTimeMillis 1000, a check at 61000 gives 60000 and is not
     * expired, while a check at 61001 is expired.
     */
    public boolean isExpired() {
        return (System.currentTimeMillis() - startTimeMillis) > MAX_ALIVE_TIME_MS;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void register() {
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // When the flag is set, registers with RECEIVER_NOT_EXPORTED so that other apps cannot
        // deliver to this receiver.
        if (FeatureFlags2.supportsReceiverFlags) {
            CTAppExtension.getAppContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            CTAppExtension.getAppContext().registerReceiver(this, filter);
        }
    }

    /**
     * Exceptions from unregistering, such as when the receiver is not registered, are swallowed.
     */
    public void unregister() {
        try {
            CTAppExtension.getAppContext().unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogoutHelper.checkLogout();
        // The logout check runs first, then all five conditions must hold before the intent is
        // even inspected.
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) || !AuthorizationState.isAuthorized() || !VoiceController.isServiceReady() || !VoiceManager.isInstanceAlive() ||
                VoiceController.service == null) {
            return;
        }

        String intentAction = intent.getAction();
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(intentAction)) {
            Logger3.warning(TAG, null, "Unexpected intent action arrived to protected receiver:" + intent.getAction());
            return;
        }

        String phoneStateReceived = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing state becomes "", so the equals checks below cannot throw and neither branch
        // matches.
        if (phoneStateReceived == null) phoneStateReceived = "";
        final String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        Logger3.v(TAG, LogCategory.Voice, "State =" + phoneStateReceived);
        Logger3.w(TAG, LogCategory.Voice, "Number =" + incomingNumber);
        if (phoneStateReceived.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Expiry is tested when the delayed task runs, two seconds after the ringing
            // broadcast, not when the broadcast arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isExpired()) {
                        Logger3.v(TAG, LogCategory.Voice, "Max alive time elapsed. Ignore incoming call processing. Unsubscribe this receiver.");
                        SimCallReceiverRegistry.getInstance().unregisterReceiver();
                        return;
                    }
                    // On API 28 and above the call is handled without comparing numbers. Below
                    // that, the broadcast number must match numberWithPlus according to
                    // CallUtils.numbersMatch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        NetworkUtils.handleIncomingCall(CTAppExtension.getAppContext(), simId);
                    } else {
                        if (incomingNumber != null) {
                            if (CallUtils.numbersMatch(numberWithPlus, incomingNumber)) {
                                NetworkUtils.handleIncomingCall(CTAppExtension.getAppContext(), simId);
                            } else {
                                Logger3.notice(TAG, LogCategory.Voice, "Phone numbers mismatch: expected=\"" + numberWithPlus + "\"" +
                                        ".actual=\"" + incomingNumber + "\"");
                            }
                        } else {
                            Logger3.warning(TAG, null, "Phone number incoming is NULL (API<P)");
                        }
                    }
                }
            }, 2000);
        } else if (phoneStateReceived.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // On idle, the receiver is unregistered and the call state reset with no expiry check.
            Logger3.v(TAG, LogCategory.Voice, "Call is finished. Unsubscribe receiver.");
            SimCallReceiverRegistry.getInstance().unregisterReceiver();
            resetCallState();
        }
    }

    /**
     * Only reached through this() in the public constructor.
     */
    private PhoneStateReceiverForAllaRio() {
        super();
    }

    /**
     * Adds a leading "+" unless one is present anywhere: "4412345" gives numberWithPlus "+4412345"
     * and numberWithoutPlus "4412345", while "+4412345" is kept as is. A null number throws.
     */
    public PhoneStateReceiverForAllaRio(String numberWithoutSimPrefix, String simId) {
        this();
        this.numberWithPlus = numberWithoutSimPrefix.contains("+") ? numberWithoutSimPrefix :
                (new StringBuffer(numberWithoutSimPrefix).insert(0, "+").toString());
        this.numberWithoutPlus = numberWithoutSimPrefix.replace("+", "");
        this.simId = simId;
    }
}
