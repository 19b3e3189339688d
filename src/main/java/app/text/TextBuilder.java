package app.text;

import android.content.Context;
import android.view.View;

import com.alvaza.cmwifi.bean.CardItem;
import com.alvaza.cmwifi.main.anim.CourseAnimActivity;

/**
 * String building shortcuts, the texts of a result card, and the feature launcher of the
 * Wi-Fi page's shortcuts.
 */
public class TextBuilder {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return of(text);
    }

    public static StringBuilder begin(String text) {
        return of(text);
    }

    public static StringBuilder newBuilder(String text) {
        return of(text);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return of(first).append(second);
    }

    /** Sets a card's title, content and action texts from string resources. */
    public static void fillCardTexts(Context context, int titleRes, CardItem item, int contentRes, int actionRes) {
        item.setTitle(context.getString(titleRes));
        item.setContent(context.getString(contentRes));
        item.setExcuteString(context.getString(actionRes));
    }

    public static void setItemText(Context context, int titleRes, CardItem item, int contentRes, int actionRes) {
        fillCardTexts(context, titleRes, item, contentRes, actionRes);
    }

    public static void fill(Context context, int titleRes, CardItem item, int contentRes, int actionRes) {
        fillCardTexts(context, titleRes, item, contentRes, actionRes);
    }

    /**
     * Opens the feature with the given id (the animation screen's type: 0 clean, 2 cool, 3 battery,
     * 11 Wi-Fi boost, 14 anti-freeloading, 15 mobile boost, 16 safety check) from the view's screen.
     */
    public static void startAction(View view, String name, int id, String from) {
        CourseAnimActivity.startCourseAnim(view.getContext(), id, from);
    }

    public static void jump(View view, String name, int id, String from) {
        startAction(view, name, id, from);
    }
}
