/*
 * Passes setFixHeight straight to setMinHeight. Until that call the view measures like any
 * AppCompatTextView, and taller text still grows past the minimum.
 */
package com.alvaza.cmwifi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that keeps at least the height of the row it sits in, however short its text.
 */
public class FixLineTextView extends AppCompatTextView {

    public FixLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The least height, in pixels. */
    public void setFixHeight(int height) {
        setMinHeight(height);
    }
}
