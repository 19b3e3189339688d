/*
 * Holds the permission list the app requests and builds the policy and permission dialog texts as
 * SpannableStrings. Each text is assembled from fixed sentences, plus the app name from resources
 * for the policy text. linked then finds the bracketed document names in the text and attaches
 * click spans that open the matching document. MainApplication.instance must be set before any
 * text is built, since both the strings and the link colour are read through it.
 */
package app;

import android.Manifest;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import app.main.MainApplication;
import app.util.LinkClickSpan;
import app.util.PolicyLinks;

import com.xy.xinye.wifi.R;

/**
 * The permissions the app asks for (location to list Wi-Fi networks, storage to find junk), and
 * the texts of the policy and permission dialogs, whose document names open the documents.
 */
public class PrivacyKeys {
    public static final String[] VALUE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is the same array object as VALUE_PERMISSIONS, not a copy, so a change to one element
     * shows through both names.
     */
    public static final String[] permissions = VALUE_PERMISSIONS;

    /**
     * The brackets are part of the searched text, so each link covers the brackets as well as the
     * document name.
     */
    private static final String TERMS = "《用户协议》";
    private static final String PRIVACY = "《隐私政策》";

    public static SpannableString getPolicyContent() {
        return linked("欢迎使用" + MainApplication.instance.getString(R.string.app_name)
                + "！我们非常重视您的个人信息和隐私保护。在您使用本应用前，请仔细阅读" + TERMS + "和" + PRIVACY
                + "，了解我们收集、使用信息的方式。点击“同意”即表示您已阅读并同意上述条款。");
    }

    public static SpannableString getPolicyDialogContent() {
        return getPolicyContent();
    }

    public static SpannableString getPermissionContent() {
        return linked("为了扫描附近的WiFi网络，我们需要获取位置权限；为了查找并清理手机垃圾，我们需要获取存储权限。"
                + "详情请查看" + PRIVACY + "。");
    }

    private static SpannableString linked(String text) {
        SpannableString content = new SpannableString(text);
        // The colour is resolved once per text and shared by both spans.
        int color = ContextCompat.getColor(MainApplication.instance, R.color.colorMain);
        // indexOf finds only the first occurrence. The permission text has no terms name, so there
        // it returns -1 and only the privacy link is set.
        int terms = text.indexOf(TERMS);
        if (terms >= 0) {
            content.setSpan(new LinkClickSpan(() -> PolicyLinks.openTermsOfService(MainApplication.instance), color),
                    terms, terms + TERMS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int privacy = text.indexOf(PRIVACY);
        content.setSpan(new LinkClickSpan(() -> PolicyLinks.openPrivacyPolicy(MainApplication.instance), color),
                privacy, privacy + PRIVACY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }
}
