/*
 * Reacts to system phone-state broadcasts while the app has voice calls. Once the session check,
 * login and feature gate pass, it either forwards the state string on the event bus or, in default
 * mode, acts on the calls itself. Off-hook silences the ringtone and pauses calls or mutes the
 * microphone, idle undoes this, and ringing starts a repeating beep. The beep is driven by
 * toneRunnable on the main-thread handler, with toneActive and toneGenerator shared between
 * startTone, stopTone and the runnable.
 */
package com.dravenex.secureline.core.pt.voice.libraries.linphone.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import session.LogoutHelper;

import com.dravenex.sl2.CTAppExtension;

import app.feature.FeatureGate;

import app.chat.model.LogCategory;
import app.call2.VoiceManager;
import app.brilemex.EventBus;
import app.gateway.CallFacade;
import app.log.Logger3;
import app.voice.VoiceController;
import app.voip.AudioDevice2;
import app.voip.VoiceCall;

import androidx.annotation.UiThread;

import audio.AudioRoute;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import util.AppPreferences;

import org.linphone.core.Core;

public class PhoneStateChangedReceiver extends BroadcastReceiver {
    public static final String logTag = "PhoneStateChangedReceiver";

    /**
     * Left at 0 by the no-argument constructor, which matches neither constant, so such a receiver
     * takes the default branch in onReceive just like MODE_DEFAULT.
     */
    public int mode;
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_EVENT_BUS = 2;

    /**
     * Marker annotation for the mode constructor argument; it is kept only in source, so it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetained {
    }
    public ToneGenerator toneGenerator;
    /**
     * Posts toneRunnable to the main looper, so each beep runs on the main thread regardless of
     * which thread called startTone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean toneActive = false;
    /**
     * Each run rechecks the call state and stops the tone itself once no call remains or audio
     * goes to Bluetooth. Otherwise it beeps and reposts itself, so it keeps going until stopTone
     * clears the flag and removes it.
     */
    public final Runnable toneRunnable = new Runnable() {
        @Override
        public void run() {
            if (!toneActive) return;
            if (!hasActiveCall() || isBluetoothOutput()) {
                stopTone();
                return;
            }
            try {
                // Recreated here because stopTone releases and nulls the generator; a failure to
                // create or play is swallowed, and the loop still reposts.
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
            } catch (Exception ignored) {}
            // repeat every 2 seconds while the tone is active
            handler.postDelayed(this, 2000);
        }
    };

    public PhoneStateChangedReceiver() {
    }

    public PhoneStateChangedReceiver(@SourceRetained int mode) {
        this.mode = mode;
    }

    public final boolean hasActiveCall() {
        return VoiceCall.countCalls() > 0;
    }

    public final boolean isBluetoothOutput() {
        // Only the active call is checked, so with no active call this reports false.
        final VoiceCall active = VoiceCall.findActive();
        final AudioDevice2 callDevice;
        if (active != null) {
            callDevice = CallFacade.getInstance().getCallFor(active);
            if (callDevice != null && (callDevice.getAudioRoute() == AudioRoute.BLUETOOTH ||
                    callDevice.getAudioRoute() == AudioRoute.BLUETOOTHA2DP))
                return true;
        }
        return false;
    }

    public final void startTone() {
        // Prevents a second loop: posting while toneActive is already true would run two repeating
        // runnables.
        if (!hasActiveCall() || isBluetoothOutput() || toneActive) return;
        toneActive = true;
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        handler.post(toneRunnable);
    }


    public final void stopTone() {
        toneActive = false;
        // Removing the pending callback matters because the runnable reposts itself every 2
        // seconds; clearing the flag alone would only stop it at its next run.
        handler.removeCallbacks(toneRunnable);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    @UiThread
    public void onReceive(Context context, Intent intent) {
        // The action match ignores case; any other action is logged and ignored.
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
            Logger3.warn(logTag, null, "Invalid intent action arrived to protected receiver:" + intent.getAction());
            return;
        }
        String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


        // Session and login checks come before any handling, so broadcasts received for a
        // logged-out user change nothing.
        LogoutHelper.checkSession();
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return;
        if (!FeatureGate.alwaysEnabled()) return;

        // In event-bus mode the raw EXTRA_STATE value, which may be null, is dispatched and
        // nothing else is done here.
        if (mode == MODE_EVENT_BUS) {
            EventBus.getInstance().dispatch("EVENT_PHONE_STATE_CHANGED", phoneState);
        } else {
            if (!VoiceController.isServiceReady() || !VoiceManager.isInstanceAlive()
                    || VoiceController.instance == null) return;

            if ((TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState))) {
                if (!VoiceManager.isInstanceAlive()) {
                    Logger3.d(logTag, LogCategory.Voice, "GSM call state changed but manager not instantiated");
                    return;
                }
                VoiceManager.requireInstance().setRingtoneSilenced(true);
                //Try to fetch the existing calls
                if (VoiceCall.countCalls() > 0) {
                    VoiceCall activeCall = VoiceCall.findActive();
                    // For an active call whose number is not "810", the beep stops and all calls
                    // are paused. Otherwise, including when no call is active, only the microphone
                    // is disabled.
                    if (activeCall != null && activeCall.getNumber().compareTo("810") != 0) {
                        stopTone();
                        Core call = VoiceManager.getCore();
                        if (call != null) {
                            call.pauseAllCalls();
                        }
                    } else {
                        Core call = VoiceManager.getCoreIfAlive();
                        if (call != null) {
                            call.setMicEnabled(false);
                        }
                    }
                }
                Logger3.v(logTag, LogCategory.Voice, "GSM call state changed. Paused all Calls state = " + phoneState);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                // Idle stops any beep and lifts ringtone silencing. The microphone is re-enabled
                // only in the cases where off-hook disabled it, so paused calls stay paused.
                stopTone();
                VoiceManager.requireInstance().setRingtoneSilenced(false);
                //Try to fetch the existing calls
                if (VoiceCall.countCalls() > 0) {
                    VoiceCall activeCall = VoiceCall.findActive();
                    if (activeCall == null || activeCall.getNumber().compareTo("810") == 0) {
                        Core call = VoiceManager.getCoreIfAlive();
                        if (call != null) {
                            call.setMicEnabled(true);
                        }
                    }
                }
                Logger3.v(logTag, LogCategory.Voice, "GSM call state changed. Set GSM Idle state = " + phoneState);
            } else {
                // A ringing state while an app call exists starts the beep, again only for an
                // active call whose number is not "810"; any other state value does nothing.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState) && VoiceCall.countCalls() > 0) {
                    VoiceCall activeCall = VoiceCall.findActive();
                    if (activeCall != null && activeCall.getNumber().compareTo("810") != 0) {
                        startTone();
                    }
                }
            }
        }
    }
}
