/*
 * Shows the pre-enrollment license text from a bundled HTML asset and routes on the user's choice.
 * Accepting opens the login screen when Launcher reports a stored session and the sign-in screen
 * otherwise; declining just finishes. Both paths finish this activity, so it does not stay under
 * the next screen. The WebView uses a blocking chrome client, software rendering and secure
 * settings, and it is torn down in onDestroy.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.login;

import android.os.Bundle;
import android.view.View;

import app.ui.binding.ShortUlaBinding;

import com.dravenex.secureline.ui.controller.manager.Launcher;
import com.dravenex.secureline.ui.view.dravenex.component.AttributionsWebViewClient;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import intents.IntentFactory;

import web.BlockingChromeClient;

public class CTShortUla extends BaseActivity {
    public ShortUlaBinding binding;

    private void finishActivity() {
        finish();
    }

    private void onContinue() {
        if(Launcher.hasStoredSession()) {
            // The login intent is built with no extra values passed.
            startActivity(IntentFactory.createLoginIntent(this, null, null, null));
            finish();
        } else {
            startActivity(IntentFactory.signInIntent(this));
            finish();
        }
    }

    /**
     * Does the same as the accept button's listener, exposed as a public View handler.
     */
    public final void onContinueClick(final View v) {
        onContinue();
    }

    public final void onCancelClick(final View v) {
        finishActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoginRequired(false);
        binding = ShortUlaBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        if (!isTablet()) {
            lockPortraitOrientation();
        }

        binding.acceptButton.setOnClickListener(e -> {
            onContinue();
        });
        binding.declineButton.setOnClickListener(e -> {
            finishActivity();
        });

        binding.webView.setWebChromeClient(new BlockingChromeClient());
        binding.webView.setBackgroundColor(getColor(R.color.white));
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        binding.webView.applySecureSettings();

        // Loads a local asset. Links in it go through AttributionsWebViewClient, which is set to
        // open them externally rather than in this view.
        binding.webView.loadUrl("file:///android_asset/html-en/ct_pre_enrollment_eula.html");

        AttributionsWebViewClient webViewClient = new AttributionsWebViewClient(this);
        webViewClient.openLinksExternally = true;
        binding.webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and destroyed before the base class runs its own onDestroy.
        binding.webView.clearAndDestroy();
        super.onDestroy();
    }
}
