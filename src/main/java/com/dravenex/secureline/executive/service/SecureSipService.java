/*
 * Keeps the voice service in the foreground and wires call and video listeners to the event
 * notifiers for its lifetime. onCreate attaches the navigator to this context, creates seven
 * listener objects, hands each to a notifier's onSuccess, then pushes a config update. onDestroy
 * hangs up, leaves the foreground and passes the same seven instances to onFailure. onStartCommand
 * enters the foreground before any check, then either stops because startup is not allowed or
 * defers to the superclass. The pause and resume hooks do nothing here, and startSip only sets
 * voiceReady.
 */
package com.dravenex.secureline.executive.service;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import app.di2.ExtensionStarter;
import background.ForegroundExceptionChecker;

import app.call.AccountRegistrationListener;
import app.call.CallEventHandler;
import app.call.SimProvisionHandler;
import app.call.VideoCallListener;
import app.call.VoiceConferenceListener;
import app.call.VoiceFeatureSetListener;
import app.call.VoiceStatusCallback;

import app.chat.model.LogCategory;

import mime.ConversationNavigator;
import mime.AppThemeUtils;

import configuration.ConfigUpdateRequest;

import di.AppDi;

import executor.BackgroundExecutor;

import foreground.ForegroundHelper;

import app.log.Logger3;

import app.notifications.NetworkUtils;

import app.observers.VideoEventNotifier;
import app.observers.VoiceEventNotifier;

import app.gateway.ComponentRegistry;

import app.call2.ErrorLogger;

import session.LogoutHelper;

import util.FeatureFlags2;

public final class SecureSipService extends SipExecutorService {

    public static final String TAG = SecureSipService.class.getSimpleName();

    /**
     * Kept as fields so that onDestroy can pass onFailure the very instances onCreate created.
     * Replacing one between the two calls would leave the first instance without its matching
     * onFailure.
     */
    public CallEventHandler sipEngine;
    public AccountRegistrationListener callStateListener;
    public VoiceStatusCallback audioRouter;
    public VoiceConferenceListener mediaHandler;
    public SimProvisionHandler sipEventRouter;
    public VoiceFeatureSetListener networkMonitor;
    public VideoCallListener voiceTaskHandler;

    @Override
    public void startSip() {
        voiceReady = true;
    }

    @Override
    public void pauseSip() {
    }

    @Override
    public void resumeSip() {
    }

    @Override
    public void scheduleBackgroundTask() {
        // Posts an ExtensionStarter to BackgroundExecutor instead of running it on the caller's
        // thread.
        BackgroundExecutor.getInstance().post(new ExtensionStarter(0));
    }

    /**
     * Three outcomes are possible. With foregroundTypesRequired: microphone plus remote messaging.
     * Otherwise, with microphoneTypeSupported: microphone alone. Otherwise 0.
     * foregroundTypesRequired wins even when microphoneTypeSupported is also set.
     */
    public final int getServiceFlags() {
        int foregroundServiceTypes = 0;
        if (FeatureFlags2.foregroundTypesRequired) {
            foregroundServiceTypes |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE |
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING;
        } else if (FeatureFlags2.microphoneTypeSupported) {
            foregroundServiceTypes |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        }
        return foregroundServiceTypes;
    }

    public final void startVoiceForeground()
    {
        // Failures are logged and not rethrown, so onStartCommand carries on. A refused foreground
        // start under backgroundStartRestricted gets only a warning; any other exception goes to
        // ErrorLogger.
        try {
            Notification foregroundNotification = NetworkUtils.buildVoiceNotification(this, true);
            ForegroundHelper.startForeground(this,
                    1001,
                    foregroundNotification,
                    getServiceFlags());
        } catch (Exception e) {
            if (FeatureFlags2.backgroundStartRestricted && ForegroundExceptionChecker.isStartNotAllowed(e)) {
                Logger3.warn(TAG, null, "Error starting Voice Service due to ForegroundServiceStartNotAllowedException");
            } else {
                ErrorLogger.log(e, new StringBuilder("Error starting Voice Service due to: "), TAG, null);
            }
        }
    }

    public final void stopVoiceForeground()
    {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger3.v(TAG, LogCategory.Voice, "Sip Service onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger3.v(TAG, LogCategory.Voice, "Sip service: BEGIN: onCreate");
        ConversationNavigator.initialize();
        ConversationNavigator.attachContext(this);
        VoiceEventNotifier.getInstance().onSuccess(sipEngine = new CallEventHandler());
        VoiceEventNotifier.getInstance().onSuccess(callStateListener = new AccountRegistrationListener());
        VoiceEventNotifier.getInstance().onSuccess(audioRouter = new VoiceStatusCallback(0));
        VoiceEventNotifier.getInstance().onSuccess(mediaHandler = new VoiceConferenceListener());
        VoiceEventNotifier.getInstance().onSuccess(sipEventRouter = new SimProvisionHandler());
        VoiceEventNotifier.getInstance().onSuccess(networkMonitor = new VoiceFeatureSetListener());
        VideoEventNotifier.getInstance().onSuccess(voiceTaskHandler = new VideoCallListener());

        // The config pushed at creation holds the active state, the current dark-mode result and a
        // fixed true.
        ComponentRegistry.getInstance().getConfigProvider().setCallCallback(new ConfigUpdateRequest(AppDi.isActive(), AppThemeUtils.isDarkMode(this, false), true));
        Logger3.v(TAG, LogCategory.Voice, "Sip service: END: onCreate");
    }

    @Override
    public synchronized void onDestroy() {
        Logger3.v(TAG, LogCategory.Voice, "BEGIN: Sip Service onDestroy");
        // The hang-up and foreground removal run before the listeners are detached and before the
        // superclass teardown.
        ComponentRegistry.getInstance().getConfigProvider().hangUp();
        stopVoiceForeground();
        VoiceEventNotifier.getInstance().onFailure(sipEngine);
        VoiceEventNotifier.getInstance().onFailure(callStateListener);
        VoiceEventNotifier.getInstance().onFailure(audioRouter);
        VoiceEventNotifier.getInstance().onFailure(mediaHandler);
        VoiceEventNotifier.getInstance().onFailure(sipEventRouter);
        VoiceEventNotifier.getInstance().onFailure(networkMonitor);
        VideoEventNotifier.getInstance().onFailure(voiceTaskHandler);
        super.onDestroy();
        Logger3.v(TAG, LogCategory.Voice, "END: Sip Service onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        Logger3.v(TAG, LogCategory.Voice, "Sip Service onRebind");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger3.v(TAG, LogCategory.Voice, "Sip Service onStart");
        // Registers this service with the config provider on every start, passing it in both
        // argument positions.
        ComponentRegistry.getInstance().getConfigProvider().setCallListener(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground start comes before the startAllowed check, so even a start that is then
        // refused calls startForeground first. A refused start stops only this startId, so a later
        // start still counts.
        startVoiceForeground();
        LogoutHelper.refreshSession();
        if (!AppDi.startAllowed) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Under backgroundStartRestricted the superclass still handles the command, but its return
        // value is replaced by START_NOT_STICKY so the system does not recreate the service.
        // Otherwise the superclass's value decides.
        if (FeatureFlags2.backgroundStartRestricted) {
            super.onStartCommand(intent, flags, startId);
            return START_NOT_STICKY;
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger3.v(TAG, LogCategory.Voice, "Sip Service onUnbind");
        // Returning true makes the system call onRebind rather than onBind when clients bind again
        // later.
        return true;
    }

}
