/*
 * Refuses page-initiated interaction in a WebView: console output is swallowed, permission and
 * geolocation requests are denied, JavaScript dialogs are cancelled without any UI, and file
 * choosers are answered as cancelled.
 */
package web

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class BlockingChromeClient : WebChromeClient() {
	/**
	 * Returning true marks the message handled, so WebView does not log it itself.
	 */
	override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
		return true
	}

	override fun onPermissionRequest(request: PermissionRequest?) {
		request?.deny()
	}

	override fun onGeolocationPermissionsShowPrompt(
		origin: String?,
		callback: GeolocationPermissions.Callback?
	) {
		// The false retain flag keeps the refusal from being remembered, so later requests reach
		// this method again.
		callback?.invoke(origin, false, false)
	}

	override fun onJsAlert(
		view: WebView?,
		url: String?,
		message: String?,
		result: JsResult?
	): Boolean {
		// Cancelling and returning true suppresses the default dialog; confirm then yields false
		// to the page.
		result?.cancel()
		return true
	}

	override fun onJsConfirm(
		view: WebView?,
		url: String?,
		message: String?,
		result: JsResult?,
	): Boolean {
		result?.cancel()
		return true
	}

	override fun onJsPrompt(
		view: WebView?,
		url: String?,
		message: String?,
		defaultValue: String?,
		result: JsPromptResult?,
	): Boolean {
		result?.cancel()
		return true
	}

	override fun onShowFileChooser(
		webView: WebView?,
		filePathCallback: ValueCallback<Array<Uri>>?,
		fileChooserParams: FileChooserParams?
	): Boolean {
		// Null reports a cancelled selection; once true is returned, the callback must be invoked
		// for later chooser requests to work.
		filePathCallback?.onReceiveValue(null)
		return true
	}
}
