/*
 * Shows a URL from the launching intent in an embedded WebView, or hands a ".pdf" URL to another
 * app through an ACTION_VIEW intent and closes. start packs the URL, title and local flag into
 * extras. initViews reads those extras back once mWebView and webTitle are bound, normalizes the
 * URL, configures the WebView and loads the page. onKeyDown turns the back key into WebView
 * history navigation and closes the page once it is back on the starting URL. onDestroy releases
 * the WebView.
 */
package com.alvaza.cmwifi.main;

import app.ui.BaseActivity;
import app.core.lib.ui.WebPageClient;
import app.webview.WebTitleChromeClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

import app.util.AppUtils;
import app.text.TextBuilder;
import lib.ui.utils.ToastUtils;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

    //target url from intent
    public String targetUrl;
    public String webViewTitle;
    public boolean isLocal = false;
    /**
     * Back navigation drops the last entry but always leaves at least one in the list.
     */
    public ArrayList<String> urlHistory = new ArrayList<>();
    @BindView(R.id.web_view)
    public WebView mWebView;
    @BindView(R.id.web_title)
    public MyToolbar webTitle;

    public WebViewActivity() {
        super(0);
    }

    /**
     * The extra keys written here must match the ones initViews reads.
     */
    public static void start(Context context, String targetUrl, String webTitle, boolean isLocal) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("target_url", targetUrl);
        intent.putExtra("webview_title", webTitle);
        intent.putExtra("is_local", isLocal);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below API 25 the night-mode bits are cleared, so the override configuration always
        // applies day mode there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // 清除夜间模式标志
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public AssetManager getAssets() {
        // Resolves assets through getResources(), so they come from the same Resources object as
        // the rest of this activity.
        return getResources().getAssets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the views were never bound or were already unbound.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken over only while the WebView has history, and mWebView must already
        // be bound.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // This is an exact string comparison against the normalized targetUrl. On a match the
            // activity closes instead of stepping back.
            if (targetUrl.equals(mWebView.getUrl())) {
                finish();
            } else {
                mWebView.goBack();
                if (urlHistory != null && urlHistory.size() > 1) {
                    urlHistory.remove(urlHistory.size() - 1);
                }
            }
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        getWindow().setStatusBarColor(AppUtils.getColor(getResources(), R.color.colorMain, null));
        targetUrl = getIntent().getStringExtra("target_url");
        webViewTitle = getIntent().getStringExtra("webview_title");
        isLocal = getIntent().getBooleanExtra("is_local", false);

        webTitle.setTitle(webViewTitle);

        // A missing extra becomes an empty string, so the endsWith and contains checks below
        // cannot throw.
        if (targetUrl == null) {
            targetUrl = "";
        }

        //如果是pdf文件则使用原生方法进行打开，不用内置的webview
        if (targetUrl.endsWith(".pdf")) {
            // The suffix test is case-sensitive. "a.PDF", or a URL with a query after ".pdf",
            // takes the WebView path instead.
            try {
                Uri uri = Uri.parse(targetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // The activity finishes whether or not another app accepted the intent, so no
                // blank WebView is left on screen.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // No app can view the file: say so and close the empty page.
                ToastUtils.showToast("没有可以打开此文件的应用");
                finish();
            }
        } else {
            if (TextUtils.isEmpty(targetUrl) || !targetUrl.contains("http")) {
                if (!isLocal) {
                    targetUrl = TextBuilder.of("http://").append(targetUrl).toString();
                }
            }

            WebSettings mWebSettings = mWebView.getSettings();
            mWebView.requestFocus();
            // The SetJavaScriptEnabled lint warning is suppressed on the method for this call.
            mWebSettings.setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            //other settings
            // 使用宽视口
            mWebSettings.setUseWideViewPort(true);
            // 设置加载页面会被缩放到显示控件大小
            mWebSettings.setLoadWithOverviewMode(true);
            // 支持内部缩放
            mWebSettings.setBuiltInZoomControls(true);
            // 取消显示控制
            mWebSettings.setDisplayZoomControls(false);
            // 设置支持响应的编码
            mWebSettings.setDefaultTextEncodingName("utf-8");
            // 允许文件访问
            mWebSettings.setAllowFileAccess(true);
            // 不使用缓存
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);

            mWebView.setWebViewClient(new WebPageClient(this));
            mWebView.setWebChromeClient(new WebTitleChromeClient(this));
            // Clearing the cache, including disk files, together with LOAD_NO_CACHE means each
            // open fetches the page fresh.
            mWebView.clearCache(true);
            mWebView.loadUrl(targetUrl);
        }
    }

    @Override
    public int getContentLayoutId() {
        // The layout must contain the web_view and web_title ids that the binding class looks up.
        return R.layout.activity_webview;
    }
}
