/*
 * Keeps ad and push settings read from a JSON object's config section: one ConfigNode per
 * object-valued key, timing values in milliseconds, a news type, a flag and a channel list.
 * refresh creates the map that applyJson fills and findItem reads, so it has to run before either;
 * calling it again replaces the map and drops parsed entries. listNames returns a fixed list of
 * nine channel names set up by refresh.
 */
package app.config.ad;

import app.ServiceLocator;

import app.alive.EventJson;
import app.config.ConfigNode;
import app.config.ConfigService;

import cm.lib.core.im.CMObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfig extends CMObserver implements ConfigService {

    /**
     * 1,800,000 ms; kept when push_interval_time is absent.
     */
    public long pushIntervalMs = 30 * 60 * 1000;     // default 30 minutes
    /**
     * 3,600,000 ms; kept when sleep_time is absent.
     */
    public long sleepTimeMs = 1 * 60 * 60 * 1000;    // default 1 hour

    public String newsType = "baidu";
    public boolean pcEnabled = false;
    public List<String> baiduChannels;
    public Map<String, ConfigNode> adConfigs;
    public List<String> channelList;

    @Override
    public void applyJson(JSONObject json) {
        if (json.has("config")) {
            try {
                JSONObject config = json.getJSONObject("config");
                try {
                    // Each key whose value is a JSON object becomes a ConfigNode stored under that
                    // key, replacing any earlier node of the same name; getJSONObject throws on
                    // the first non-object value, which ends the loop while keeping nodes already
                    // stored.
                    Iterator<String> keys = config.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject itemJson = config.getJSONObject(key);
                        ConfigNode item = ServiceLocator.getInstance().createInstance(ConfigNode.class, null);
                        item.setJson(itemJson);
                        adConfigs.put(key, item);
                    }
                } catch (Exception e) {

                }
                if (config.has("show_icon_ad")) {
                    config.getBoolean("show_icon_ad");
                }
                if (config.has("ad_url")) {
                    config.getString("ad_url");
                }
                if (config.has("disable_icon")) {
                    config.getBoolean("disable_icon");
                }
                if (config.has("disable_icon_delay")) {
                    config.getLong("disable_icon_delay");
                }
                if (config.has("baidu_enable")) {
                    config.getBoolean("baidu_enable");
                }

                if (config.has("baidu_channel_list")) {
                    // A new list replaces the old one only when the key is present; otherwise the
                    // previous list, or null, stays.
                    baiduChannels = new ArrayList<>();
                    EventJson.fillList(config, "baidu_channel_list", baiduChannels, String.class, null, null);
                }

                if (config.has("push_interval_time")) {
                    // The current value is passed as the fallback, so it keeps the 30-minute
                    // default or the last applied value when no usable value comes back.
                    pushIntervalMs = EventJson.optValue(config, "push_interval_time", pushIntervalMs);
                }
                if (config.has("sleep_time")) {
                    sleepTimeMs = EventJson.optValue(config, "sleep_time", sleepTimeMs);
                }
                if (config.has("baidu_native_ad_enable")) {
                    config.getBoolean("baidu_native_ad_enable");
                }
                if (config.has("ks_video_enable")) {
                    config.getBoolean("ks_video_enable");
                }
                if (config.has("baidu_news_type")) {
                    newsType = EventJson.optValue(config, "baidu_news_type", newsType);
                }
                // Read without a has check; the current flag is passed as the fallback.
                pcEnabled = EventJson.optValue(config, "p_c",
                        pcEnabled);

            } catch (Exception e) {
                // Any failure outside the key loop is printed and ends parsing, leaving fields
                // already set in place.
                e.printStackTrace();
            }
        }
    }

    @Override
    public ConfigNode findItem(String name) {
        // Returns null for a name applyJson never stored.
        return adConfigs.get(name);
    }

    @Override
    public void refresh() {
        adConfigs = new HashMap<>();
        channelList = new ArrayList<>();
        channelList.add("boost");
        channelList.add("clean");
        channelList.add("cool");
        channelList.add("WIFI_SAFE");
        channelList.add("wifi_boost");
        channelList.add("WIFI_SPEED");
        channelList.add("battery");
        channelList.add("mobile_boost");
        channelList.add("safe_test");
    }

    @Override
    public boolean isPcEnabled() {
        return pcEnabled;
    }

    @Override
    public List<String> listNames() {
        // Callers get the list instance itself, so changes they make are seen by later callers
        // until refresh builds a new one.
        return channelList;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
