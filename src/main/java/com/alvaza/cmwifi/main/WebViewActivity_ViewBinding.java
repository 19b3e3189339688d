/*
 * Connects WebViewActivity's two view fields to views in the inflated layout and nulls them again
 * on unbind. findRequiredViewAsType throws if an id is missing or has the wrong view type.
 */
package com.alvaza.cmwifi.main;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.webTitle = Utils.findRequiredViewAsType(source, R.id.web_title, "field 'webTitle'", MyToolbar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind call fails the check above.
        this.target = null;

        target.mWebView = null;
        target.webTitle = null;
    }
}
