/*
 * Application class that sets up the app process under Hilt. onCreate wires storage and services,
 * records the application context, and registers a process lifecycle observer and an
 * application-restrictions receiver. It then registers reply handlers and starts the main app for
 * a logged-in user with push enabled. Last, it applies the saved theme and may schedule background
 * start-up work. Static fields expose the context, the instance, foreground state and root status
 * to code without a context, and each stays at its default until the step that sets it runs.
 */
package com.dravenex.sl2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.Analytics;

import androidx.annotation.NonNull;

import app.base.StringProvider;

import app.config2.AppConnectConfig;

import app.brilemex.FeatureOverviewManager;

import app.di2.AppBootstrap;
import app.di2.ExtensionStarter;
import app.di2.InjectableExtensionBase;

import app.gateway.ComponentRegistry;

import app.log.Logger3;
import app.call.VoiceRecordedCallsHandler;
import app.observers.VoiceApiEventNotifier;
import app.observers.EventBus2;
import app.call.GroupEventHandler;

import app.media.bridge.FileManager;

import app.root.RootUtil;

import com.dravenex.secureline.shim.container.appConfig.restrictionsListeners.ApplicationRestrictionsChangedBroadcastReceiver;

import app.contacts2.BaseDao;

import executor.BackgroundExecutor;

import config.ServiceConfig;

import crash.CrashReporter;

import database.DatabaseHelper;

import dialog.BaseOptionDialog;

import mime.AppThemeUtils;
import mime.ShortcutUpdater;

import notification.NotificationHelper;

import push.PushTokenManager;

import dagger.hilt.android.HiltAndroidApp;

import services.ServiceFactory;

import session.SessionStore;

import startup.ServiceInitializer;

import theme.AppTheme;

import util.AppPreferences;
import util.DeviceManagement;

@HiltAndroidApp
public class CTAppExtension extends InjectableExtensionBase {
    public static final String TAG = "CTAppExtension";

    /**
     * Set in onCreate before super.onCreate, and null until then.
     */
    public static Context appContext;

    /**
     * Assigned late in onCreate, after the receiver and notifications are set up, so getInstance()
     * returns null before that point.
     */
    public static CTAppExtension instance;
    public static boolean inForeground;
    public static boolean deviceRooted;
    public static SessionStore  sessionStore;

    /**
     * Filled in by Hilt during super.onCreate, so it must not be read earlier in onCreate.
     */
    @javax.inject.Inject
    @NonNull
    public StringProvider stringProvider;

    public final void scheduleBackgroundWork() {
        // Background start-up runs only when DeviceManagement.isNotWrapped() is true; otherwise
        // this method does nothing.
        if (!DeviceManagement.isNotWrapped()) {
            return;
        }

        BackgroundExecutor
                .getInstance()
                .execute(new ExtensionStarter(0), true);
    }
    public static void checkRootStatus() {
        try {
            // If detection throws, deviceRooted keeps its previous value (false by default), and
            // the finally block logs that value either way.
            deviceRooted = RootUtil.detectRoot().deviceIsRooted;
        } catch (Exception e) {
            Logger3.d(TAG, null, "Root check was failed.");
        } finally {
            Logger3.d(TAG, null, "Device Root status = " + deviceRooted);
        }

    }
    public static void setInForeground(boolean inForeground) {
        CTAppExtension.inForeground = inForeground;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized CTAppExtension getInstance() {
        return instance;
    }

    public static boolean isDeviceRooted() {
        return deviceRooted;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onCreate() {
        CrashReporter.install(this);
        initServices();
        FileManager.getInstance();
        // appContext must be set before initApp, since checkMigration reads it.
        appContext = getApplicationContext();
        super.onCreate();
        // ProcessLifecycleOwner reports start when the first activity starts and stop shortly
        // after the last one stops, so inForeground tracks the app as a whole.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from the system and this app.
        ContextCompat.registerReceiver(this, new ApplicationRestrictionsChangedBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        NotificationHelper.initialize(this);

        AppPreferences.isUserLoggedIn(getApplicationContext());
        instance = this;

        initApp();
        applyThemeMode();
        scheduleBackgroundWork();
    }

    public final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            CTAppExtension.setInForeground(true);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            CTAppExtension.setInForeground(false);
        }
    };


    public final void initApp() {
        NotificationHelper.initialize(CTAppExtension.this);
        AppConnectConfig.requestConfig(this);
        Analytics.getInstance();

        Logger3.d("CTAppExtension Create", null, "CTAppExtension Initialize Main App");

        AppBootstrap.initialize();
        // The voice server's call-log replies reach the call log through this handler.
        VoiceApiEventNotifier.getInstance().onSuccess(new VoiceRecordedCallsHandler());
        // The group replies reach the groups store through this handler.
        EventBus2.getInstance().onSuccess(new GroupEventHandler());
        // The message replies and receipts reach the message store through this handler.
        app.observers.EventBus.getInstance().onSuccess(new app.call.MessageEventListener());
        // The file service's replies (files sent, file details and lists) reach the message store through this one.
        app.observers.EventBus.getInstance().onSuccess(new app.call.FileTransferListener());
        // The sign-in, device registration, push token and system info replies reach the app through these.
        app.observers.BaseOptionDialog.getInstance().onSuccess(new app.call.RegistrationCallback());
        app.observers.BaseOptionDialog.getInstance().onSuccess(new app.call.SystemInfoEventHandler());
        checkMigration();

        // The main app is started only for a logged-in user with push enabled, and only if the
        // service is not already running. A start failure is logged and shown as a short toast
        // rather than stopping start-up.
        if (AppPreferences.isUserLoggedIn(getApplicationContext())) {
            PushTokenManager pushTokenManager = PushTokenManager.INSTANCE;
            if (pushTokenManager.isEnabled()) {
                AppBootstrap.setVoiceServiceEnabled(true);

                if (!ComponentRegistry.getInstance().getConfigProvider().isServiceStarted()) {
                    try {
                        Logger3.d(TAG, null, "MainApp Starting from initAppOnApplicationStart");
                        AppBootstrap.startMainApp(null);
                    } catch (Exception e) {
                        Logger3.logException(TAG, null, "startVoiceService:", e);
                        Toast.makeText(CTAppExtension.this, R.string.exception_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        FeatureOverviewManager.INSTANCE.initializeVersionIfAbsent(this);
    }

    public final void initServices() {
        BaseDao.initialize(DatabaseHelper.getInstance(getApplicationContext()));
        BaseOptionDialog.initialize(ServiceFactory.create(getApplicationContext()));
        ServiceInitializer.initialize(ServiceConfig.create(getApplicationContext()));
    }

    public final void checkMigration() {
        // When the returned flag is true, shortcuts are updated once and the flag is cleared, so
        // later launches skip this step.
        boolean isNeedToResetAppIconBadgeCheck = AppPreferences.setNeedToResetAppIconBadgeCheck(appContext);
        if (isNeedToResetAppIconBadgeCheck) {
            ShortcutUpdater.updateShortcuts(appContext);
            AppPreferences.setNeedToResetAppIconBadge(appContext, false);
        }
    }

    public final void applyThemeMode() {
        AppTheme theme = AppThemeUtils.getAppTheme(this);

        // Only LIGHT and DARK set a mode; any other theme leaves AppCompat's default night mode
        // unchanged.
        switch (theme) {
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }
}
