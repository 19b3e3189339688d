/*
 * Builds result-screen cards from integer type codes. generateItem fills each card's texts and
 * icon by type, and getCardItemByTypes drops cards whose title is empty or equals the booster
 * title. setBgResAndTextColor then gives each kept card a background and a text color. Both
 * switches key on the same type but group it differently, so a type can share text with one type
 * and color with another: type 10 uses the texts of type 4 but falls to the blue default, while
 * type 4 is green.
 */
package com.talletra.app;

import app.util.CardItemProvider;
import app.util.ViewUtils;
import app.text.TextBuilder;

import android.content.Context;
import android.content.res.Resources;

import com.alvaza.cmwifi.bean.CardItem;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class ResultHelper implements CardItemProvider {

    /**
     * Any type not listed, such as 1, 6, 7, 10, 14 or 16, gets the blue pair. The color resource
     * is resolved through the given context on each call.
     */
    private void setBgResAndTextColor(int type, CardItem item, Context context) {
        Resources resources = context.getResources();
        int bg_res = 0;
        int text_color_res = 0;
        switch (type) {
            case 0:
            case 4:
                bg_res = R.drawable.card_left_green;
                text_color_res = R.color.colorGreen;
                break;
            case 3:
                bg_res = R.drawable.card_left_6;
                text_color_res = R.color.color9A73FC;
                break;
            case 2:
                bg_res = R.drawable.card_left_4;
                text_color_res = R.color.colorF65BAA;
                break;
            case 5:
                bg_res = R.drawable.card_left_5;
                text_color_res = R.color.color02E0D7;
                break;
            case 13:
                bg_res = R.drawable.card_left_yellow;
                text_color_res = R.color.colorYellow;
                break;
            case 11:
            case 15:
                bg_res = R.drawable.card_left_3;
                text_color_res = R.color.FF6E59;
                break;
            default:
                bg_res = R.drawable.card_left_blue;
                text_color_res = R.color.colorBlue;
        }
        item.setBgRes(bg_res);
        item.setTextColor(resources.getColor(text_color_res));
    }

    /**
     * Always returns a new card with its type set. Types without a case, such as 8, 9 or 12, get
     * no text or icon here, and whether such a card is kept depends on getCardItemByTypes finding
     * its title empty.
     */
    public CardItem generateItem(int type, Context context) {

        CardItem item = new CardItem();
        item.setType(type);
        switch (type) {
            case 0:
                TextBuilder.fill(context, R.string.card_exe_clean
                        , item, R.string.card_content_clean, R.string.card_exe_describe);
                item.setIconRes(R.drawable.icon_deepclean_jieguo);
                break;
            case 1:
                TextBuilder.fill(context, R.string.card_title_booster,
                        item, R.string.card_content_booster, R.string.card_exe_describe_boost);
                item.setIconRes(R.drawable.icon_boost_jieguo);
                break;
            case 3:
                TextBuilder.fill(context, R.string.card_title_battery,
                        item, R.string.card_content_battery, R.string.card_exe_describe_battery);
                item.setIconRes(R.drawable.icon_bartery_jieguo);
                break;
            case 2:
                TextBuilder.fill(context, R.string.card_title_cooldown,
                        item, R.string.card_content_cooldown, R.string.card_exe_describe_cooldown);
                item.setIconRes(R.drawable.icon_cool_jieguo);
                break;
            case 4:
            case 10:
                TextBuilder.fill(context, R.string.card_title_deep_clean,
                        item, R.string.card_content_deep_clean, R.string.card_exe_describe_deep_clean);
                item.setIconRes(R.drawable.icon_deepclean_jieguo);
                break;
            case 5:
                TextBuilder.fill(context, R.string.card_title_deep_booster,
                        item, R.string.card_content_deep_booster, R.string.card_exe_describe_deep_booster);
                item.setIconRes(R.drawable.icon_deepboost_jieguo);
                break;
            case 6:
                TextBuilder.fill(context, R.string.wechat,
                        item, R.string.wechat_clean_result_text, R.string.card_exe_describe);
                item.setIconRes(R.drawable.hicon_weixin_jieguo);
                break;
            case 7:
                TextBuilder.fill(context, R.string.video_clean_text,
                        item, R.string.video_clean_result_text, R.string.card_exe_describe);
                item.setIconRes(R.drawable.icon_shipin_jieguo);
                break;
            case 13:
                TextBuilder.fill(context, R.string.network_test_text,
                        item, R.string.network_test_desc, R.string.test_speed_now);
                item.setIconRes(R.drawable.icon_wlcs_jieguo);
                break;
            case 14:
                TextBuilder.fill(context, R.string.fangcengwang_text
                        , item, R.string.fangcengwang_desc
                        , R.string.card_exe_describe_fcw);
                item.setIconRes(R.drawable.icon_fcw_jieguo);
                break;
            case 11:
                TextBuilder.fill(context, R.string.wifi_boost, item, R.string.wifi_boost_desc,
                        R.string.card_exe_describe_booster);
                item.setIconRes(R.drawable.icon_wljs_jieguo);
                break;
            case 15:
                TextBuilder.fill(context, R.string.mobile_boost_text, item,
                        R.string.card_mobile_boost_desc, R.string.card_exe_describe_booster);
                item.setIconRes(R.drawable.icon_mobile_boost_result);
                break;
            case 16:
                // Type 16 reuses the second string of type 15 and the third string of type 14.
                TextBuilder.fill(context, R.string.safe_test_text, item,
                        R.string.card_mobile_boost_desc, R.string.card_exe_describe_fcw);
                item.setIconRes(R.drawable.icon_safe_test_result);
                break;
            default:
                break;
        }
        return item;
    }

    @Override
    public List<CardItem> getCardItemByTypes(List<Integer> cardTypes, Context context) {
        List<CardItem> list = new ArrayList<>();
        int size = cardTypes.size();
        for (int i = 0; i < size; i++) {
            Integer type = cardTypes.get(i);
            CardItem item = generateItem(type, context);
            // The card is compared with the card_title_booster string, the first string passed for
            // type 1, so a card titled with it is skipped. Styling comes after this check, so
            // dropped cards are never styled.
            if (ViewUtils.isEmpty(item.getTitle()) || context.getString(R.string.card_title_booster).equals(item.getTitle()))
                continue;
            setBgResAndTextColor(type, item, context);
            list.add(item);
        }
        return list;
    }
}
