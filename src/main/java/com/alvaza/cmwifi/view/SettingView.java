/*
 * Marks itself clickable at construction, so the row takes touches and shows pressed states before
 * any listener is attached.
 */
package com.alvaza.cmwifi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One row of a settings list: its label, tappable.
 */
public class SettingView extends AppCompatTextView {

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
