/*
 * WebViewClient subclass that only stores the WebViewActivity it belongs to; all WebViewClient
 * behaviour is inherited unchanged.
 */
package app.core.lib.ui;

import android.webkit.WebViewClient;

import com.alvaza.cmwifi.main.WebViewActivity;

/**
 * Keeps the pages the web screen opens inside its WebView.
 */
public class WebPageClient extends WebViewClient {
    public final WebViewActivity activity;

    public WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }
}
