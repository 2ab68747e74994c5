package com.dravenex.secureline.ui.view.dravenex.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's legal pages: the bundled pages load in place; links to the web open
 * in the browser when openLinksExternally is set, and in place otherwise.
 */
public class AttributionsWebViewClient extends WebViewClient {
    private final Context context;
    public boolean openLinksExternally;

    public AttributionsWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!openLinksExternally || "file".equals(uri.getScheme())) return false;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
