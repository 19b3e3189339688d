/*
 * Opens the privacy policy or the terms of service in WebViewActivity with a localized title. Each
 * method starts from a page bundled in the app's assets and switches to the URL from a string
 * resource when that resource is not empty. Any exception while resolving or starting is printed,
 * and nothing opens.
 */
package app.util;

import android.content.Context;

import app.main.MainApplication;

import com.alvaza.cmwifi.main.WebViewActivity;
import com.xy.xinye.wifi.R;

public class PolicyLinks {

    public static void openPrivacyPolicy(Context context) {
        try {
            String url = "file:///android_asset/privacy.html";
            // A non-empty privacy_url resource takes priority over the bundled asset page.
            String replaceStr = MainApplication.instance.getResources().getString(R.string.privacy_url);
            if (!ViewUtils.isEmpty(replaceStr)) {
                url = replaceStr;
            } else if (!ViewUtils.isEmpty("http://h5.docs.example/h5/Privacy/app/wifi_privacy.html")) {
                url = "http://h5.docs.example/h5/Privacy/app/wifi_privacy.html";
            }
            WebViewActivity.start(context, url, context.getString(R.string.privacy_link),
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openTermsOfService(Context context) {
        try {
            String url = "file:///android_asset/user.html";
            // A non-empty term_url resource takes priority over the bundled asset page.
            String replaceStr = MainApplication.instance.getResources().getString(R.string.term_url);
            if (!ViewUtils.isEmpty(replaceStr)) {
                url = replaceStr;
            } else if (!ViewUtils.isEmpty("http://h5.docs.example/h5/User/app/wifi_use.html")) {
                url = "http://h5.docs.example/h5/User/app/wifi_use.html";
            }
            WebViewActivity.start(context, url,
                    context.getString(R.string.term_of_service), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
