package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.os.Bundle
import android.view.View
import com.dravenex.secureline.ui.view.dravenex.component.AttributionsWebViewClient
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import app.ui.binding.SetPrivacyPoliceBinding
import util.FeatureFlags2
import web.BlockingChromeClient
import app.phone.ctShowDevLogBar

/**
 * Shows the privacy policy HTML bundled in the app's assets.
 */
class SetPrivacyPoliceScreen : BaseActivity() {
    private lateinit var viewBinding: SetPrivacyPoliceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = SetPrivacyPoliceBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        // The developer log bar is added only when FeatureFlags2.showDevLogBar is set.
        if (FeatureFlags2.showDevLogBar) {
            viewBinding.webView.ctShowDevLogBar(showAtBottom = true)
        }

        viewBinding.btnClose.setOnClickListener { onBackClick(it) }
        setupWebView()
    }

    /**
     * Configures the WebView component for displaying the privacy policy.
     * Sets secure settings, applies custom chrome client, and loads the policy HTML file.
     */
    fun setupWebView() {
        viewBinding.webView.apply {
            setWebChromeClient(BlockingChromeClient())
            setBackgroundColor(getColor(R.color.white))
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            applySecureSettings()
            loadUrl("file:///android_asset/html-en/ct_privacy_policy.html")
        }
        // The client is set before this main-thread call returns, ahead of the page load it
        // handles.
        viewBinding.webView.setWebViewClient(AttributionsWebViewClient(this))
    }


    /**
     * Handles the close/back button click action.
     * Finishes the current activity and returns to previous screen.
     *
     * @param view The view that was clicked (unused)
     */
    private fun onBackClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity is still intact.
        viewBinding.webView.clearAndDestroy()
        super.onDestroy()
    }
}
