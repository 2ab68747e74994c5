/*
 * Offers to turn on biometric sign-in for one credential passed in by intent extras, then sends
 * the user to the main screen either way. onCreate reads the required value and name extras, binds
 * the two buttons and wires them. Skip exits at once. Turn on runs a biometric prompt; on success
 * it encrypts the value with BioKeyHelper and stores the result under the name via AccountUtils
 * before exiting. A ToastUtils.runWhenReady callback that also exits is registered at the end of
 * onCreate.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import androidx.annotation.NonNull;

import kotlin.Unit;

import keystore.BioKeyHelper;

import account.AccountUtils;

import app.phone.ToastUtils;

import util.FeatureFlags2;

import biometric.BiometricCallback;
import biometric.BiometricAuthentication;

import android.hardware.biometrics.BiometricPrompt;

public class CTBiometricActivity extends BaseActivity {

    public static final String TAG = "CTBiometricActivity";

    public static final String VALUE_EXTRA_KEY = "VALUE_EXTRA";
    public static final String NAME_EXTRA_KEY = "NAME_EXTRA";

    public @NonNull String value, name;

    public AppCompatButton skipButton, turnOnButton;

    private void bindViews() {
        this.skipButton = findViewById(R.id.skipBtn);
        this.turnOnButton = findViewById(R.id.turnOnBtn);
    }

    /**
     * If either extra is absent this throws a RuntimeException, which aborts onCreate before any
     * view is bound or listener is set.
     */
    private void readExtras() {
        Intent intent = getIntent();
        String value = intent.getStringExtra(VALUE_EXTRA_KEY);
        if (value == null) {
            throw new RuntimeException("Bio: value extra is not provided or null");
        }

        String name = intent.getStringExtra(NAME_EXTRA_KEY);
        if (name == null) {
            throw new RuntimeException("Bio: name extra is not provided or null");
        }

        this.value = value;
        this.name = name;
    }

    /**
     * Returns Unit so it fits the Kotlin function type that ToastUtils.runWhenReady takes.
     */
    private Unit onExitRequested() {
        exitToLauncher();
        return Unit.INSTANCE;
    }

    private void setupListeners() {
        skipButton.setOnClickListener((View view) -> onSkipClicked(view));
        turnOnButton.setOnClickListener((View view) -> this.onTurnOnClicked(view));
    }

    /**
     * finish() after the launch closes this screen, so Back from the main screen does not land
     * here.
     */
    public final void exitToLauncher() {
        Launcher.launchMainScreen(this, false);
        finish();
    }

    public final void onSkipClicked(View view) {
        exitToLauncher();
    }

    public final void onTurnOnClicked(View view) {
        BiometricAuthentication.instance.authenticate(
                this,
                new BiometricAuthentication.BiometricData(
                        getString(R.string.app_name),
                        null,
                        getString(R.string.verifyYourIdentity),
                        getString(R.string.cancel)
                ),
                new BiometricCallback() {
                    // Errors and non-matching attempts take no action, so the screen stays open
                    // for another try or for Skip.
                    @Override
                    public void onAuthenticationError() {
                    }

                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult cryptoObject) {
                        // When encryption yields null nothing is stored, yet the user still exits
                        // to the main screen without a saved credential.
                        String encoded = new BioKeyHelper().encryptToString(value);
                        if (encoded != null) {
                            // save the encrypted string
                            AccountUtils.storeCredential(CTBiometricActivity.this, name, encoded);
                        }

                        exitToLauncher();
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSessionCheckEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric);

        if (!isRotationAllowed()) lockOrientation();

        if (FeatureFlags2.enabled) {
            final View root = findViewById(R.id.rootContainer);
            if (root != null) {
                ToastUtils.applyInsets(root, false, true, false, true, false);
            }
        }

        readExtras();
        bindViews();
        setupListeners();

        ToastUtils.runWhenReady(this, true, this::onExitRequested);
    }

}
