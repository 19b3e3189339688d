/*
 * Logs a click event on a result screen through EventTracker, turning numeric card types into
 * names first. reportClick picks the event source from a stored integer, builds a JSON object
 * holding the card list, the type, the clicked card and the origin, and logs it under the action
 * "click". sourceName is a shared static field that each call overwrites before logging.
 */
package app.stats;

import app.util.ViewUtils;

import app.alive.EventJson;
import app.alive.EventTracker;

import java.util.List;

import org.json.JSONObject;

public class StatsReporter {
    public static String sourceName = "result";

    public static void reportClick(List<Integer> cardTypes, int type, int click, String from) {
        // A stored network_state of 5 makes the source "move_result"; any other value gives
        // "result".
        if (ViewUtils.getInt("network_state") == 5) {
            sourceName = "move_result";
        } else {
            sourceName = "result";
        }
        JSONObject attrs = new JSONObject();
        EventJson.put(attrs, "card", joinCardNames(cardTypes));
        EventJson.put(attrs, "type", cardName(type));
        EventJson.put(attrs, "click", cardName(click));
        EventJson.put(attrs, "from", from);
        EventTracker.log(sourceName, "click", attrs);
    }

    /**
     * Wraps each card name in single quotes and joins them with commas: [0, 3] gives
     * 'Clear','battery'. An empty list gives an empty string, and a null list throws.
     */
    public static String joinCardNames(List<Integer> cardTypes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cardTypes.size(); i++) {
            builder.append("'").append(cardName(cardTypes.get(i)));
            if (i == cardTypes.size() - 1) {
                builder.append("'");
            } else {
                builder.append("',");
            }
        }
        return builder.toString();
    }

    /**
     * Types with no case, such as 10 or 12, give an empty string, which joinCardNames still quotes
     * as ''.
     */
    public static String cardName(int type) {
        switch (type) {
            case 3:
                return "battery";
            case 1:
                return "boost";
            case 0:
                return "Clear";
            case 4:
                return "deep_clean";
            case 5:
                return "optimize";
            case 2:
                return "Cool";
            case 6:
                return "weixin";
            case 14:
                return "Rubbing";
            case 7:
                return "shortvideo";
            case 13:
                return "Velocity";
            case 11:
                return "Acceleration";
            case 15:
                return "Move";
            case 16:
                return "safe";
            case 8:
                return "download_clean";
            case 9:
                return "security";
            default:
                return "";
        }
    }
}
