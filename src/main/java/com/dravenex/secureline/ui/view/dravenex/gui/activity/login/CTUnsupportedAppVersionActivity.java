/*
 * Holds the user on a screen for an unsupported app version, with back presses swallowed by noOp.
 * The static foreground flag is true from onCreate until the end of onDestroy and is read through
 * getForeground. The screen listens for device-registration success and closes once preferences
 * report the device as registered. It starts a version check in onCreate and stops it in
 * onDestroy. The update button requests an update, and the support button opens support or problem
 * reporting depending on login state.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.UnsupportedVersionBinding;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import app.device.DeviceInfo;

import app.brilemex.EventBus;
import app.brilemex.UiEventListener;

import kotlin.Unit;

import androidx.annotation.Nullable;

import app.log.Logger3;

import intents.IntentFactory;

import session.LogoutHelper;

import app.sync.SyncManager;

import app.phone.ToastUtils;

import util.AppPreferences;
import util.FeatureFlags2;

public class CTUnsupportedAppVersionActivity extends BaseActivity implements UiEventListener {
    public static final String TAG = "CTUnsupportedAppVersionActivity";

    /**
     * Static, so it holds one value for all instances: a second instance's onDestroy sets it false
     * even if another instance is still open.
     */
    public static boolean foreground = false;

    public UnsupportedVersionBinding binding;

    /**
     * Back-press callback that does nothing, so back cannot leave this screen.
     */
    public static Unit noOp() {
        return Unit.INSTANCE;
    }

    public static boolean getForeground() {
        return foreground;
    }

    private void bindListeners() {
        binding.supportButton.setOnClickListener(this::onRetryClick);
        binding.updateButton.setOnClickListener(this::onUpdateClick);
    }

    public final void onDeviceRegistered(@Nullable Object payload) {
        // Finishing depends on the stored registration flag rather than on the event alone.
        if (AppPreferences.isDeviceRegistered(this)) {
            finish();
        }
    }

    public final void onRetryClick(final View v) {
        // LogoutHelper is reset before either screen opens; logged-in users get the support
        // screen, and others get problem reporting with empty strings.
        LogoutHelper.reset();
        if (AppPreferences.isLoggedIn(this)) {
            startActivity(IntentFactory.createSupportIntent(this));
        } else {
            startActivity(IntentFactory.createReportProblemIntent(this, "", ""));
        }
    }

    public final void onUpdateClick(final View v) {
        Logger3.d(TAG, null, "User requested for Update.");
        requestUpdate(true);
    }

    public final void registerEvents(boolean register) {
        String[] eventsToListen = {
                "EVENT_DEVICE_REGISTRATION_SUCCESS"
        };
        if (register) {
            EventBus.getInstance().addListeners(eventsToListen, this);
        } else {
            EventBus.getInstance().removeListeners(eventsToListen, this);
        }
    }

    @Override
    public void onUiEvent(final String eventType, final Object payload) {
        switch (eventType) {
            case "EVENT_DEVICE_REGISTRATION_SUCCESS":
                postToUiThread(this::onDeviceRegistered, payload);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoginRequired(false);
        super.onCreate(savedInstanceState);

        if (!isTablet()) {
            lockPortraitOrientation();
        }

        // The same one-event list is removed in onDestroy.
        registerEvents(true);

        binding = UnsupportedVersionBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        if (FeatureFlags2.edgeToEdgeEnabled) {
            ToastUtils.applyInsets(binding.container, false, true, false, true, false);
        }

        bindListeners();

        foreground = true;

        binding.appVersionText.setText(getString(R.string.dashboardAppVersion, DeviceInfo.getAppVersion(this)));
        startVersionCheck();
        ToastUtils.setOnBackPressed(this, true, CTUnsupportedAppVersionActivity::noOp);
    }

    @Override
    public void onDestroy() {
        stopVersionCheck();
        registerEvents(false);
        super.onDestroy();
        foreground = false;
    }

    @Override
    public void onVersionCheckResult(final boolean hasUpdate) {
        Logger3.d(TAG, null, "New version available=" + hasUpdate);
        // A true result ends here. Only a false result re-registers the device for the app version
        // and sends the user to the store listing for this package.
        if (hasUpdate) {
            return;
        }

        SyncManager.getInstance().forceRegisterDeviceForAppVersion();

        Logger3.d(TAG, null, "Redirecting user to Market/Borwser on SL2 app page");
        final String packageName = CTAppExtension.getAppContext().getPackageName();
        try {
            // Started from the application context; if nothing handles the market intent, the
            // fallback intent is started instead.
            CTAppExtension.appContext.startActivity(IntentFactory.getMarketIntent(packageName));
        } catch (ActivityNotFoundException activityNotFoundException) {
            // No store app available, fall back to the web page
            CTAppExtension.appContext.startActivity(IntentFactory.getMarketFallbackIntent(packageName));
        }
    }
}
