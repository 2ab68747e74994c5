/*
 * Wraps WebView so that every constructor turns on filterTouchesWhenObscured, which drops touches
 * while another visible window covers the view. Callers opt into the locked-down settings by
 * calling applySecureSettings, and call clearAndDestroy once the view is no longer needed.
 */
package com.dravenex.secureline.ui.view.dravenex.component.ctwidget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

class SecureWebView : WebView {

    /**
     * Any constructor added here must also set filterTouchesWhenObscured, or views built through
     * it accept obscured touches.
     */
    constructor(context: Context) : super(context) {
        filterTouchesWhenObscured = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        filterTouchesWhenObscured = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        filterTouchesWhenObscured = true
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        privateBrowsing: Boolean
    ) : super(context, attrs, defStyleAttr, privateBrowsing) {
        filterTouchesWhenObscured = true
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        filterTouchesWhenObscured = true
    }

    /**
     * Stops loading, blanks the page and clears history before destroy; the view must not be used
     * after this call.
     */
    fun clearAndDestroy() {
        stopLoading()
        loadUrl("about:blank")
        clearHistory()
        removeAllViews()
        destroy()
    }

    /**
     * Turns off caching, JavaScript, file access, content access and DOM storage, and blocks mixed
     * content.
     */
    fun applySecureSettings() {
        val settings = settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = false
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.domStorageEnabled = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.safeBrowsingEnabled = true
    }
}
