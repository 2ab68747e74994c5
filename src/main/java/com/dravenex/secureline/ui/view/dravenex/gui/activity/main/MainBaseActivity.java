package com.dravenex.secureline.ui.view.dravenex.gui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Consumer;

import analytics.Analytics;
import app.brilemex.UiEventListener;
import app.di2.AppBootstrap;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.log.Logger3;

import com.dravenex.secureline.executive.service.SecureSipService;
import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.controller.manager.WorkScheduler;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import mime.DialogUtils;
import notification.NotificationHelper;
import util.AppPreferences;
import util.FeatureFlags2;

/**
 * Base of the main (home) screen: the signed-in gate, the start of the voice service and the
 * delivery of bus events on the UI thread. A subclass gives its header, content and footer views
 * and registers for the events it handles.
 */
public abstract class MainBaseActivity extends BaseActivity implements UiEventListener {
    public static final String TAG = "MainBaseActivity";

    /** True between onResume and onPause. */
    public boolean isResumed;
    public boolean toolbarEnabled;

    @Nullable
    public abstract View getHeaderView();

    @NonNull
    public abstract View getFooterView();

    @NonNull
    public abstract View getContentView();

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View header = getHeaderView();
        if (header != null) {
            header.setVisibility(toolbarEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
    }

    /** Whether the main screens' drawer is locked; the dashboard unlocks it before logging out. */
    public static boolean drawerLocked;

    public static void setDrawerLocked(boolean locked) {
        drawerLocked = locked;
    }

    public void initViews() {
        if (FeatureFlags2.edgeToEdgeEnabled) {
            setupEdgeToEdge(getContentView(), true);
        }
    }

    public void initNotifications() {
        NotificationHelper.initialize(this);
    }

    public void initAnalytics() {
        Analytics.getInstance();
    }

    public void logScreen(String tag) {
        Logger3.d(tag, null, "Screen shown: " + getClass().getSimpleName());
    }

    public void releaseResources() {
        DialogUtils.dismissAll();
    }

    /** The base reacts to no event; subclasses register for theirs and call through. */
    @Override
    public void onUiEvent(String eventName, Object eventData) {
    }

    /** Runs an event handler on the UI thread, unless the screen is closing by then. */
    public void handleEvent(@NonNull Consumer<Object> handler, @Nullable Object eventData) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                handler.accept(eventData);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    /** Makes the member the current one of this device. */
    public void applyMemberSwitch(long memberId) {
        AppPreferences.setLegacyLong(memberId, this);
    }

    public void reloadContactList() {
        startSyncServices();
    }

    public void startSyncServices() {
        WorkScheduler.runSelectedWork(this, new WorkScheduler.WorkType[]{WorkScheduler.WorkType.MESSAGING_SYNC});
    }

    // --- voice ---

    public void prepareVoice() {
        AppBootstrap.setVoiceServiceEnabled(true);
    }

    public void startVoice() {
        startVoiceSession(TAG);
    }

    /** Starts the voice main app unless its service runs already. */
    public void startVoiceSession(String tag) {
        CallFacade voice = ComponentRegistry.getInstance().getConfigProvider();
        if (voice.isServiceStarted()) {
            Logger3.d(tag, null, tag + ". Voice service is already started.");
            return;
        }
        try {
            Logger3.d(tag, null, tag + ". MainApp Starting from startVoiceSession");
            AppBootstrap.startMainApp(this);
        } catch (Exception e) {
            Logger3.logException(tag, null, "startVoiceSession:", e);
            Toast.makeText(this, R.string.exception_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** A started voice service that lost its registration is started again. */
    public void checkVoiceRegistration() {
        CallFacade voice = ComponentRegistry.getInstance().getConfigProvider();
        if (voice.isServiceStarted() && !voice.isRegistered()) {
            Logger3.d(TAG, null, "Voice is not registered. Restarting voice.");
            voice.initialize(getApplicationContext());
        }
    }

    public void refreshVoiceState() {
        if (AppPreferences.isUserRegistered(this)) {
            checkVoiceRegistration();
        }
    }

    /** Starts the call service, which keeps a foreground notification while it runs. */
    public void startCallService(boolean foreground) {
        Intent intent = new Intent(this, SecureSipService.class);
        if (foreground) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
