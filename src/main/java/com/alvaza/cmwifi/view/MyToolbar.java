/*
 * Builds the bar in code as a horizontal row, close arrow then title, on the primary colour with
 * 12 dp of padding. The arrow's default click sends a Back key down and up to the enclosing
 * activity. setOnClickCloseListener replaces that handler entirely.
 */
package com.alvaza.cmwifi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.xinye.wifi.R;

/**
 * A screen's title bar: a close (back) arrow and the title. Unless the screen sets its own
 * listener, the arrow acts as the Back key of the activity that holds it.
 */
public class MyToolbar extends LinearLayout {
    private final ImageView close;
    private final TextView title;

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary, null));
        // Converts 12 dp to pixels with truncation: at density 2.625 the result is 31 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        close = new ImageView(context);
        close.setImageResource(R.drawable.ic_arrow_back_black);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(padding, 0, 0, 0);
        addView(close);
        addView(title);
        close.setOnClickListener(v -> {
            // The view's context must be an Activity; any other context makes this cast throw.
            Activity activity = (Activity) getContext();
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            // Both events share one dispatcher state, so the activity can track the down press and
            // treat the matching up as a complete Back.
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnClickCloseListener(OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
