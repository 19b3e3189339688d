/*
 * Decides which feature types to suggest, using the item names in a ConfigService that is
 * refreshed at construction. getSuggestedTypes turns each name into a type number, then drops
 * blocked names, the current result and types excluded by the stored network state.
 * getSuggestionKey maps a type back to a name, which shouldSuggest and recordShownTime use as the
 * key for a config item's interval and for a stored timestamp.
 */
package app.suggest;

import app.ServiceLocator;
import app.config.ConfigNode;
import app.config.ConfigService;
import app.util.ViewUtils;
import cm.lib.core.im.CMObserver;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPolicyImpl extends CMObserver implements SuggestionPolicy {

    /**
     * Fetched once when the policy is created; the constructor refreshes it before any lookup.
     */
    public final ConfigService config = ServiceLocator.getServiceFactory().get(ConfigService.class, null);

    public SuggestionPolicyImpl() {
        config.refresh();
    }

    @Override
    public List<Integer> getSuggestedTypes(int resultId) {
        List<Integer> types = new ArrayList<>();
        List<String> names = config.listNames();
        if (names == null) {
            return types;
        }
        for (String name : names) {
            // 3 is the type for "battery", the one case that leaves it unchanged; "boost" and any
            // unknown name map to 1.
            int type = 3;
            switch (name) {
                case "battery":
                    break;
                case "clean":
                    type = 0;
                    break;
                case "cool":
                    type = 2;
                    break;
                case "deep_clean":
                    type = 4;
                    break;
                case "optimize":
                    type = 5;
                    break;
                case "wechat_clean":
                    type = 6;
                    break;
                case "video_clean":
                    type = 7;
                    break;
                case "security":
                    type = 9;
                    break;
                case "space_clean":
                    type = 10;
                    break;
                case "wifi_boost":
                    type = 11;
                    break;
                case "WIFI_SPEED":
                    type = 13;
                    break;
                case "WIFI_SAFE":
                    type = 14;
                    break;
                case "mobile_boost":
                    type = 15;
                    break;
                case "safe_test":
                    type = 16;
                    break;
                case "boost":
                default:
                    type = 1;
                    break;
            }
            // Blocking is checked by name after mapping, so a blocked name is dropped whatever its
            // type.
            if (ViewUtils.isBlocked(name)) {
                continue;
            }
            // Drops the feature just shown; e.g. names clean, cool and boost with resultId 2 give
            // [0, 1] when nothing is blocked.
            if (type == resultId) {
                continue;
            }
            // network state 5 excludes types 14 and 11
            if (ViewUtils.getInt("network_state") == 5 && (type == 14 || type == 11)) {
                continue;
            }
            // network state 1 excludes types 15 and 16
            if (ViewUtils.getInt("network_state") == 1 && (type == 15 || type == 16)) {
                continue;
            }
            types.add(type);
        }
        return types;
    }

    @Override
    public boolean shouldSuggest(int resultId) {
        // The config item is found by the name getSuggestionKey gives, so ids without a name of
        // their own share the "clean" item.
        ConfigNode item = config.findItem(getSuggestionKey(resultId));
        // defaults to 30 minutes when no config item exists
        long interval = item == null ? 1800000L : item.getInterval();
        // With no stored time the default 0 is used, so the elapsed time is the full current epoch
        // time in milliseconds.
        long time = ViewUtils.getLong(getSuggestionKey(resultId), 0L);
        return System.currentTimeMillis() - time < interval;
    }

    @Override
    public String getSuggestionKey(int resultId) {
        // Ids without a case, such as 0, 8, 12, 13, 15 and 16, keep the "clean" key, so types 13,
        // 15 and 16 from getSuggestedTypes do not map back to their own names.
        String key = "clean";
        switch (resultId) {
            case 1:
                key = "boost";
                break;
            case 2:
                key = "cool";
                break;
            case 3:
                key = "battery";
                break;
            case 4:
                key = "deep_clean";
                break;
            case 5:
                key = "optimize";
                break;
            case 6:
                key = "wechat_clean";
                break;
            case 7:
                key = "video_clean";
                break;
            case 9:
                key = "security";
                break;
            case 10:
                key = "space_clean";
                break;
            case 11:
                key = "wifi_boost";
                break;
            case 14:
                key = "WIFI_SAFE";
                break;
            default:
                break;
        }
        return key;
    }

    @Override
    public void recordShownTime(int resultId) {
        // Stores the current time under the same key name that shouldSuggest reads, though through
        // AppUtils rather than ViewUtils.
        AppUtils.putLong(getSuggestionKey(resultId), System.currentTimeMillis());
    }
}
