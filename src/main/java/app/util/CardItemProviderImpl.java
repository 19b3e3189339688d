/*
 * Builds result-screen cards from card type numbers. For each type it fills the title, content and
 * action texts through TextBuilder and sets an icon. It then colors the card by its index in the
 * input list and adds it to the output. Types without a case get no texts, and a card whose title
 * is still empty is left out, so the output can be shorter than the input while keeping the input
 * order.
 */
package app.util;

import app.text.TextBuilder;

import android.content.Context;
import android.content.res.Resources;

import com.alvaza.cmwifi.bean.CardItem;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class CardItemProviderImpl implements CardItemProvider {

    @Override
    public List<CardItem> getCardItemByTypes(List<Integer> cardTypes, Context context) {
        List<CardItem> cardItems = new ArrayList<>();
        // i is the index in the input list, not in the output, so a dropped card still uses up its
        // color slot. For types [3, 12, 1], if type 12 ends with no title, battery is green at
        // index 0 and boost gets the default blue at index 2 rather than yellow.
        for (int i = 0; i < cardTypes.size(); i++) {
            int type = cardTypes.get(i);
            CardItem item = new CardItem();
            item.setType(type);
            switch (type) {
                case 3:
                    TextBuilder.fillCardTexts(context, R.string.card_title_battery, item, R.string.card_content_battery, R.string.card_exe_describe_battery);
                    item.setIconRes(R.drawable.icon_bartery_jieguo);
                    break;
                case 1:
                    TextBuilder.fillCardTexts(context, R.string.card_title_booster, item, R.string.card_content_booster, R.string.card_exe_describe_boost);
                    item.setIconRes(R.drawable.icon_boost_jieguo);
                    break;
                case 5:
                    TextBuilder.fillCardTexts(context, R.string.card_title_deep_booster, item, R.string.card_content_deep_booster, R.string.card_exe_describe_deep_booster);
                    item.setIconRes(R.drawable.icon_deepboost_jieguo);
                    break;
                case 2:
                    TextBuilder.fillCardTexts(context, R.string.card_title_cooldown, item, R.string.card_content_cooldown, R.string.card_exe_describe_cooldown);
                    item.setIconRes(R.drawable.icon_cool_jieguo);
                    break;
                case 0:
                    TextBuilder.fillCardTexts(context, R.string.card_exe_clean, item, R.string.card_content_clean, R.string.card_exe_describe);
                    item.setIconRes(R.drawable.icon_deepclean_jieguo);
                    break;
                case 4:
                // Types 4 and 10 produce the same deep-clean card.
                case 10:
                    TextBuilder.fillCardTexts(context, R.string.card_title_deep_clean, item, R.string.card_content_deep_clean, R.string.card_exe_describe_deep_clean);
                    item.setIconRes(R.drawable.icon_deepclean_jieguo);
                    break;
                case 11:
                    TextBuilder.fillCardTexts(context, R.string.wifi_boost, item, R.string.wifi_boost_desc, R.string.card_exe_describe_booster);
                    item.setIconRes(R.drawable.icon_wljs_jieguo);
                    break;
                case 13:
                    // The action text for this card uses the same string as its title.
                    TextBuilder.fillCardTexts(context, R.string.network_test_text, item, R.string.network_test_desc, R.string.network_test_text);
                    item.setIconRes(R.drawable.icon_wlcs_jieguo);
                    break;
                case 14:
                    TextBuilder.fillCardTexts(context, R.string.fangcengwang_text, item, R.string.fangcengwang_desc, R.string.card_exe_describe_fcw);
                    item.setIconRes(R.drawable.icon_fcw_jieguo);
                    break;
                case 16:
                    // The safe card reuses the mobile-boost description and the same action text
                    // as case 14.
                    TextBuilder.fillCardTexts(context, R.string.safe_test_text, item, R.string.card_mobile_boost_desc, R.string.card_exe_describe_fcw);
                    item.setIconRes(R.drawable.icon_safe_test_result);
                    break;
                case 15:
                    TextBuilder.fillCardTexts(context, R.string.mobile_boost_text, item, R.string.card_mobile_boost_desc, R.string.card_exe_describe_booster);
                    item.setIconRes(R.drawable.icon_mobile_boost_result);
                    break;
                case 6:
                    TextBuilder.fillCardTexts(context, R.string.wechat, item, R.string.wechat_clean_result_text, R.string.card_exe_describe);
                    item.setIconRes(R.drawable.hicon_weixin_jieguo);
                    break;
                case 7:
                    TextBuilder.fillCardTexts(context, R.string.video_clean_text, item, R.string.video_clean_result_text, R.string.card_exe_describe);
                    item.setIconRes(R.drawable.icon_shipin_jieguo);
                    break;
                default:
                    break;
            }
            // A title left empty, as for an unhandled type, drops the card before any colors are
            // read.
            if (ViewUtils.isEmpty(item.getTitle())) {
                continue;
            }
            Resources resources = context.getResources();
            // Blue stays the default for index 2 and for indices 7 and up.
            int textColorRes = R.color.colorBlue;
            int bgRes = R.drawable.card_left_blue;
            // colors depend on the card's position in the list
            switch (i) {
                case 0:
                    bgRes = R.drawable.card_left_green;
                    textColorRes = R.color.colorGreen;
                    break;
                case 1:
                    bgRes = R.drawable.card_left_yellow;
                    textColorRes = R.color.colorYellow;
                    break;
                case 3:
                    bgRes = R.drawable.card_left_3;
                    textColorRes = R.color.FF6E59;
                    break;
                case 4:
                    bgRes = R.drawable.card_left_4;
                    textColorRes = R.color.colorF65BAA;
                    break;
                case 5:
                    bgRes = R.drawable.card_left_5;
                    textColorRes = R.color.color02E0D7;
                    break;
                case 6:
                    bgRes = R.drawable.card_left_6;
                    textColorRes = R.color.color9A73FC;
                    break;
                default:
                    break;
            }
            item.setBgRes(bgRes);
            // getColor resolves the resource to an ARGB int, so the card holds a color value
            // rather than a resource id.
            item.setTextColor(resources.getColor(textColorRes));
            cardItems.add(item);
        }
        return cardItems;
    }
}
