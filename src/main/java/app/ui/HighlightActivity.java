/*
 * Activity base that sets the status bar color and can show a formatted string resource with its
 * inserted value painted in a highlight color.
 */
package app.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xy.xinye.wifi.R;

public abstract class HighlightActivity extends BaseActivity {
    public HighlightActivity() {
        super(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorMain));

    }

    /**
     * Formats descResourceId with value and colors the first place the value's text appears; for a
     * format "Speed %1$s" and value 12 the span covers characters 6 to 8.
     */
    public  void highlightValue(TextView tv, final int descResourceId, Object value) {
        if (null == tv) return;
        try {
            if (tv.getVisibility() != View.VISIBLE) tv.setVisibility(View.VISIBLE);
            String format = getString(descResourceId, value);
            SpannableString style = new SpannableString(getString(descResourceId, value));
            int mark = format.indexOf(String.valueOf(value));
            // If the value's text does not appear in the result, the view stays visible with its
            // old text.
            if (mark < 0) return;
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HighlightActivity.this, R.color.complete_page_value_color)), mark, mark + String.valueOf(value).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
