/*
 * Holds the data for one card: type code, texts, icon, background and text color. Static factories
 * turn a list of integer type codes into styled cards. getCardItemByTypes calls generateItem for
 * each code, which sets texts through TextBuilder and an icon per code. It drops any item whose
 * title ViewUtils.isEmpty rejects, then styles the kept ones by their index in the input through
 * setBgResAndTextColor.
 */
package com.alvaza.cmwifi.bean;

import app.util.ViewUtils;
import app.text.TextBuilder;

import android.content.Context;
import android.content.res.Resources;

import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class CardItem {

    /**
     * The code that generateItem switched on; it is kept even when no case matched.
     */
    public int type;
    public String title;
    public String content;
    public String excuteString;
    public int iconRes;
    /**
     * Drawable resource id chosen by list position in setBgResAndTextColor.
     */
    public int bgRes;
    /**
     * A resolved color value from Resources.getColor, not a color resource id.
     */
    public int textColor;
    /**
     * Defaults to false and none of the factories here change it.
     */
    public boolean isAd = false;

    public int getBgRes() {
        return bgRes;
    }

    public String getContent() {
        return content;
    }

    public String getExcuteString() {
        return excuteString;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExcuteString(String excuteString) {
        this.excuteString = excuteString;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Styling uses i, the index in types, not the index in the result, so a skipped entry shifts
     * the colors of those after it. Example: for types [0, 9, 1], if the card for 9 is skipped,
     * the card for 1 is styled for position 2 (blue), not position 1 (yellow). A null types list
     * throws NullPointerException.
     */
    public static List<CardItem> getCardItemByTypes(List<Integer> types, Context context) {
        List<CardItem> items = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            CardItem item = generateItem(types.get(i), context);
            if (ViewUtils.isEmpty(item.getTitle())) {
                continue;
            }
            setBgResAndTextColor(i, item, context);
            items.add(item);
        }
        return items;
    }


    /**
     * A code with no case (such as 8, 9, 12 or any negative value) returns an item with only type
     * set, so its title stays null; getCardItemByTypes relies on the title check to drop such
     * items.
     */
    public static CardItem generateItem(int type, Context context) {
        CardItem item = new CardItem();
        item.setType(type);
        switch (type) {
            case 0:
                TextBuilder.setItemText(context, R.string.card_exe_clean, item,
                        R.string.card_content_clean, R.string.card_exe_describe);
                item.setIconRes(R.drawable.icon_app_jieguo);
                break;
            case 1:
                TextBuilder.setItemText(context, R.string.card_title_booster, item,
                        R.string.card_content_booster, R.string.card_exe_describe_boost);
                item.setIconRes(R.drawable.icon_boost_jieguo);
                break;
            case 2:
                TextBuilder.setItemText(context, R.string.card_title_cooldown, item,
                        R.string.card_content_cooldown, R.string.card_exe_describe_cooldown);
                item.setIconRes(R.drawable.icon_cool_jieguo);
                break;
            case 3:
                TextBuilder.setItemText(context, R.string.card_title_battery, item,
                        R.string.card_content_battery, R.string.card_exe_describe_battery);
                item.setIconRes(R.drawable.icon_bartery_jieguo);
                break;
            case 4:
            // Codes 4 and 10 fall through to the same branch and produce identical texts and icon.
            case 10://深度清理
                TextBuilder.setItemText(context, R.string.card_title_deep_clean, item,
                        R.string.card_content_deep_clean, R.string.card_exe_describe_deep_clean);
                item.setIconRes(R.drawable.icon_deepclean_jieguo);
                break;
            case 5:
                TextBuilder.setItemText(context, R.string.card_title_deep_booster, item,
                        R.string.card_content_deep_booster, R.string.card_exe_describe_deep_booster);
                item.setIconRes(R.drawable.icon_deepboost_jieguo);
                break;

            case 6:
                TextBuilder.setItemText(context, R.string.wechat, item,
                        R.string.wechat_clean_result_text, R.string.card_exe_describe);
                item.setIconRes(R.drawable.hicon_weixin_jieguo);
                break;
            case 7:
                TextBuilder.setItemText(context, R.string.video_clean_text, item,
                        R.string.video_clean_result_text, R.string.card_exe_describe);
                item.setIconRes(R.drawable.icon_shipin_jieguo);
                break;
            case 11:
                TextBuilder.setItemText(context, R.string.wifi_boost, item,
                        R.string.wifi_boost_desc, R.string.card_exe_describe_booster);
                item.setIconRes(R.drawable.icon_wljs_jieguo);
                break;
            case 13:
                TextBuilder.setItemText(context, R.string.network_test_text, item,
                        R.string.network_test_desc, R.string.network_test_text);
                item.setIconRes(R.drawable.icon_wlcs_jieguo);
                break;
            case 14:
                // Reuses the same second string resource as code 11.
                TextBuilder.setItemText(context, R.string.fangcengwang_text, item,
                        R.string.wifi_boost_desc, R.string.card_exe_describe_fcw);
                item.setIconRes(R.drawable.icon_fcw_jieguo);
                break;
            case 15:
                TextBuilder.setItemText(context, R.string.mobile_boost_text, item,
                        R.string.card_mobile_boost_desc, R.string.card_exe_describe_booster);
                item.setIconRes(R.drawable.icon_mobile_boost_result);
                break;
            case 16:
                // Shares its second resource with code 15 and its last resource with code 14.
                TextBuilder.setItemText(context, R.string.safe_test_text, item,
                        R.string.card_mobile_boost_desc, R.string.card_exe_describe_fcw);
                item.setIconRes(R.drawable.icon_safe_test_result);
                break;
        }
        return item;
    }

    /**
     * Positions 0 to 6 each get their own background and color. Any other position, including
     * negatives and 7 or more, falls to the default, which matches position 2. For example,
     * positions 2 and 9 look the same.
     */
    public static void setBgResAndTextColor(int position, CardItem item, Context context) {
        int colorRes, bgRes;
        Resources resources = context.getResources();
        switch (position) {
            case 0:
                bgRes = R.drawable.card_left_green;
                colorRes = R.color.colorGreen;
                break;
            case 1:
                bgRes = R.drawable.card_left_yellow;
                colorRes = R.color.colorYellow;
                break;
            case 2:
                bgRes = R.drawable.card_left_blue;
                colorRes = R.color.colorBlue;
                break;
            case 3:
                bgRes = R.drawable.card_left_3;
                colorRes = R.color.FF6E59;
                break;
            case 4:
                bgRes = R.drawable.card_left_4;
                colorRes = R.color.colorF65BAA;
                break;
            case 5:
                bgRes = R.drawable.card_left_5;
                colorRes = R.color.color02E0D7;
                break;
            case 6:
                bgRes = R.drawable.card_left_6;
                colorRes = R.color.color9A73FC;
                break;
            default:
                bgRes = R.drawable.card_left_blue;
                colorRes = R.color.colorBlue;
                break;

        }
        item.setBgRes(bgRes);
        // Resources.getColor resolves the resource to an ARGB int, and it throws
        // Resources.NotFoundException if the id does not exist.
        item.setTextColor(resources.getColor(colorRes));
    }
}
