/*
 * Adds each page title the WebView reports to the owning activity's urlHistory and skips titles
 * that contain "404". Progress changes go to the default handling.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alvaza.cmwifi.main.WebViewActivity;

public class WebTitleChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public WebTitleChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        String shortTitle;

        if (!title.contains("404")) {
            // A title longer than 13 characters keeps its first 13, so a 20-character title
            // becomes 16 characters with the "..." added.
            if (title.length() > 13) {
                shortTitle = title.substring(0, 13) + "...";

                activity.urlHistory.add(shortTitle);
            } else {
                activity.urlHistory.add(title);
            }
        }
    }
}
