/*
 * Checks the in-app web page as its callers open it: how the address is completed and loaded, the
 * title shown, how Back walks the web history or closes the page, and how a PDF address is passed
 * to another app. Each test launches through WebViewActivity.start, then builds the activity from
 * the intent that call queued. ShadowWebView supplies the fake history and records goBack calls
 * and the last loaded URL.
 */
package com.alvaza.cmwifi.main;

import static com.alvaza.cmwifi.main.setting.SettingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Goes through the activity's own static start so the intent extras are exactly those real
     * callers send.
     */
    private static WebViewActivity start(String url, String title, boolean isLocal) {
        WebViewActivity.start(app(), url, title, isLocal);
        return open(WebViewActivity.class, next());
    }

    @Test
    public void addressWithoutSchemeGetsHttpAndTheTitleShows() {
        WebViewActivity web = start("example.com", "示例", false);
        assertEquals("http://example.com", shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("示例", title(web.webTitle));
    }

    @Test
    public void localPageLoadsAsGiven() {
        WebViewActivity web = start("file:///android_asset/privacy.html", "隐私政策", true);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web.mWebView).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheHistoryThenClosesThePage() {
        WebViewActivity web = start("example.com", "示例", false);
        ShadowWebView view = shadowOf(web.mWebView);
        // Two history entries with the user on the second, so there is a page to go back to.
        view.pushEntryToHistory("http://example.com");
        view.pushEntryToHistory("http://example.com/next"); // the user followed a link
        web.webTitle.getChildAt(0).performClick(); // the toolbar's arrow acts as Back
        assertEquals(1, view.getGoBackInvocations());
        assertEquals("http://example.com", web.mWebView.getUrl());
        assertFalse(web.isFinishing());
        // Back now lands on the start page, so it closes the activity instead of going back again.
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void backOnTheStartPageClosesEvenWithHistoryBehind() {
        WebViewActivity web = start("example.com", "示例", false);
        ShadowWebView view = shadowOf(web.mWebView);
        view.pushEntryToHistory("http://example.com/before");
        view.pushEntryToHistory("http://example.com");
        pressBack(web);
        // Although an entry exists behind it, being on the start URL means goBack is never called.
        assertEquals(0, view.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pdfGoesToAViewerAndThePageCloses() {
        WebViewActivity web = start("http://example.com/guide.pdf", "指南", false);
        Intent viewer = next();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("http://example.com/guide.pdf"), viewer.getData());
        assertTrue(web.isFinishing());
        // A PDF address is never loaded into the WebView, whether or not a viewer exists.
        assertNull(shadowOf(web.mWebView).getLastLoadedUrl());
        // with no app to view it, the page says so and closes
        shadowOf(app()).checkActivities(true);
        web = start("http://example.com/guide.pdf", "指南", false);
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web.mWebView).getLastLoadedUrl());
    }
}
