/*
 * Shows the post-logout screen: the loading indicator is hidden, and the logged-out message and
 * both buttons are shown. The login button restarts the app at Launcher and finishes this screen.
 * The support button resets LogoutHelper and opens the support screen.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.LoggedOutBinding;

import session.LogoutHelper;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.CTAppExtension;
import com.dravenex.sl2.R;

import intents.IntentFactory;

import util.FeatureFlags2;

import app.phone.ToastUtils;

public class LoggedOutActivity extends BaseActivity {
    public LoggedOutBinding binding;

    /**
     * Opens the support screen after resetting LogoutHelper and leaves this screen open.
     */
    private void navigateToLogin(final View v) {
        LogoutHelper.reset();
        startActivity(IntentFactory.createSupportIntent(this));
    }

    private void bindListeners() {
        binding.loginButton.setOnClickListener(this::restartApp);
        binding.supportButton.setOnClickListener(this::navigateToLogin);
    }

    private void showLoggedOutState() {
        binding.loadingIndicator.setVisibility(View.GONE);
        binding.statusText.setText(R.string.successfullyLoggedOut);
        binding.loginButton.setVisibility(View.VISIBLE);
        binding.loginButton.setText(R.string.login);
        binding.supportButton.setVisibility(View.VISIBLE);
    }

    public final void restartApp(final View v) {
        Intent intent = new Intent(CTAppExtension.getAppContext(), Launcher.class);
        // CLEAR_TOP removes activities above an existing Launcher in its task, so the app starts
        // over from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLoginRequired(false);
        super.onCreate(savedInstanceState);

        binding = LoggedOutBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        if (!isTablet()) {
            lockPortraitOrientation();
        }

        if (FeatureFlags2.edgeToEdgeEnabled) {
            ToastUtils.applyInsets(binding.container, false, true, false, true, false);
        }

        // Visible state is set before the listeners are bound; both buttons are made visible here.
        showLoggedOutState();
        bindListeners();
    }
}
