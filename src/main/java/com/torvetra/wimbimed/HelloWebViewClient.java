/*
 * Keeps link clicks inside the WebView by loading each clicked URL in the same view.
 */
package com.torvetra.wimbimed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelloWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
