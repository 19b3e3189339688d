/*
 * Turns off font padding in its one constructor, so the text box starts at the font's ascent
 * instead of at the extra space some fonts reserve above it.
 */
package com.alvaza.cmwifi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small text (a unit beside a big number) whose glyph tops line up with the top of its box, so
 * that aligning the box tops aligns the texts.
 */
public class AlignTopTextView extends AppCompatTextView {

    public AlignTopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
