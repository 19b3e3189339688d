/*
 * A clickable text span that forwards taps to a LinkClickListener and draws its text in a fixed
 * color without an underline.
 */
package app.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class LinkClickSpan extends ClickableSpan {

    public final LinkClickListener listener;
    public final int linkColor;


    public LinkClickSpan(LinkClickListener listener, int linkColor) {
        this.listener = listener;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(@NonNull View view) {
        // A null listener makes the span do nothing on tap, without throwing.
        if (null != listener) {
            listener.onLinkClick();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The base call applies the default link look first, so the color and underline settings
        // after it take precedence.
        super.updateDrawState(ds);
        ds.setColor(this.linkColor);
        ds.setUnderlineText(false);
    }
}
