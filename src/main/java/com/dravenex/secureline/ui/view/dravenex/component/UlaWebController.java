package com.dravenex.secureline.ui.view.dravenex.component;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Web view client of the licence page: reports to its screen when the page starts, fails and
 * finishes loading. A failed load is not also reported as finished.
 */
public class UlaWebController extends WebViewClient {
    /** What the licence screen shows for each loading step. */
    public interface Callback {
        void onMessage(@NonNull String message);

        void onPageLoadStarted(@NonNull String url);

        void onPageLoadFailed();

        void onPageLoadFinished(@NonNull String url);
    }

    @Nullable
    private Callback callback;
    private boolean failed;

    public UlaWebController(@NonNull Callback callback) {
        this.callback = callback;
    }

    /** Forgets an earlier failure before the page is loaded again. */
    public void reset() {
        failed = false;
    }

    /** Stops reporting to the screen, which is going away. */
    public void release() {
        callback = null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (callback != null) {
            callback.onPageLoadStarted(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            failed = true;
            if (callback != null) {
                callback.onPageLoadFailed();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!failed && callback != null) {
            callback.onPageLoadFinished(url);
        }
    }
}
