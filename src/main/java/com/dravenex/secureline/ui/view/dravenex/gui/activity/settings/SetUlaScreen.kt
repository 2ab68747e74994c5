/*
 * Shows the end-user license page inside a WebView, loading its URL from a string resource, or
 * shows a text message instead when there is no connectivity at start. setupWebView attaches a
 * UlaWebController as the WebView client. Its callback drives the progress bar, retry button,
 * message text and a Snackbar. loadPage is the one path for the first load, the retry button and
 * the Snackbar refresh. onDestroy releases the controller and empties the WebView.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.settings

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.lifecycle.lifecycleScope
import app.ui.binding.SetUlaBinding
import com.dravenex.secureline.ui.view.dravenex.component.UlaWebController
import com.dravenex.secureline.ui.view.dravenex.gui.activity.BaseActivity
import com.dravenex.sl2.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.FeatureFlags2
import util.NetworkChecker
import web.BlockingChromeClient

class SetUlaScreen : BaseActivity() {
    private lateinit var viewBinding: SetUlaBinding
    private var ulaWebController: UlaWebController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = SetUlaBinding.inflate(layoutInflater, null, false)
        setContentView(viewBinding.root)

        if (FeatureFlags2.edgeToEdgeEnabled) {
            setupEdgeToEdge(viewBinding.eulaWebView, false)
        }

        bindClickListeners()

        // Connectivity is checked only once. When offline, the WebView is never set up,
        // ulaWebController stays null and showMessage hides the retry button, so the message stays
        // until the screen is reopened.
        if (NetworkChecker.hasInternetConnectivity()) {
            setupWebView()
        } else {
            showMessage(getString(R.string.noNetworkConnection))
        }
    }

    override fun onDestroy() {
        ulaWebController?.release()
        clearWebView()
        super.onDestroy()
    }

    private fun bindClickListeners() {
        viewBinding.backButton.setOnClickListener { finish() }
        viewBinding.retryButton.setOnClickListener { loadPage() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val controller = UlaWebController(object : UlaWebController.Callback {
            override fun onMessage(message: String) {
                showMessage(message)
            }

            override fun onPageLoadStarted(url: String) {
                setProgressVisible(true)
            }

            // A failed load offers two retry routes, the Snackbar action and the retry button.
            // Both call loadPage, which hides the button again.
            override fun onPageLoadFailed() {
                Snackbar.make(
                    viewBinding.eulaWebView,
                    R.string.errLoadingUserLicense,
                    Snackbar.LENGTH_SHORT
                )
                    .setAction(R.string.refresh) { loadPage() }
                    .show()
                setRetryVisible(true)
            }

            override fun onPageLoadFinished(url: String) {
                setProgressVisible(false)
            }
        })

        val webView = viewBinding.eulaWebView
        webView.webChromeClient = BlockingChromeClient()
        // The layout's background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // With no cache, every loadPage, retries included, fetches the page over the network.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = controller

        // The controller is stored only after it is attached as the client, so the reset in
        // loadPage targets the controller that receives this load's events.
        ulaWebController = controller
        loadPage()
    }

    fun showMessage(message: String) {
        viewBinding.messageText.text = message
        setProgressVisible(false)
        viewBinding.eulaWebView.visibility = View.GONE
        setRetryVisible(false)
    }

    fun setProgressVisible(isVisible: Boolean) {
        viewBinding.progressBar.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    fun setRetryVisible(isVisible: Boolean) {
        viewBinding.retryButton.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    fun loadPage() {
        setProgressVisible(true)
        setRetryVisible(false)

        ulaWebController?.reset()

        // Execute load URL with delay
        lifecycleScope.launch {
            // The coroutine runs in lifecycleScope, so if the activity is destroyed during this
            // one-second wait it is cancelled and loadUrl never runs on the cleared WebView.
            delay(1000)
            viewBinding.eulaWebView.loadUrl(getString(R.string.textPostEnrollmentEulaUrl))
        }
    }

    fun clearWebView() {
        viewBinding.eulaWebView.apply {
            clearHistory()
            clearCache(true)
            // Loading about:blank replaces the license page before onPause stops the WebView.
            loadUrl("about:blank")
            onPause()
            removeAllViews()
            destroyDrawingCache()
        }
    }
}
