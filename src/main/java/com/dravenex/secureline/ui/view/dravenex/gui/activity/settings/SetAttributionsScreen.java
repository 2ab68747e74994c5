/*
 * Shows a bundled HTML attributions page from the app assets in a WebView, with a back button that
 * closes the screen. onCreate applies extra WebView settings only when a feature flag is on, then
 * installs a chrome client and a custom web view client and loads the page. onDestroy clears and
 * destroys the WebView before the activity itself is torn down.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings;

import android.os.Bundle;
import android.view.View;

import com.dravenex.secureline.ui.view.dravenex.component.AttributionsWebViewClient;
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity;
import com.dravenex.sl2.R;

import app.ui.binding.SetAttributionsBinding;

import app.phone.ToastUtils;

import util.FeatureFlags2;

import web.BlockingChromeClient;

public class SetAttributionsScreen extends BaseActivity {

    public SetAttributionsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. Inflate
        binding = SetAttributionsBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.root);

        // WebView configuration
        if (FeatureFlags2.featureEnabled)
        {
            ToastUtils.configureWebView(binding.webView, false, false, false, true, false);
        }

        // 2. Logic
        setupClickListeners();
        binding.webView.setWebChromeClient(new BlockingChromeClient());
        binding.webView.setBackgroundColor(this.getColor(R.color.white));
        // A software layer draws this view without hardware acceleration.
        binding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        binding.webView.applySecureSettings();
        binding.webView.loadUrl("file:///android_asset/html-en/ct_attributions_2024_5.html");
        binding.webView.setWebViewClient(new AttributionsWebViewClient(this));
    }

    private void setupClickListeners() {

        binding.backButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {

        finish();
    }

    @Override
    public void onDestroy() {

        // Runs before super.onDestroy so the WebView releases its content and resources while the
        // binding still refers to it.
        binding.webView.clearAndDestroy();
        super.onDestroy();
    }
}
