/*
 * Shows a permission prompt with caller-supplied styled text and agree and refuse buttons, each of
 * which reports to the callback and then dismisses. The views are wired in onCreate, which reads
 * content only once when the dialog is first created, so content should be set before the first
 * show.
 */
package cm.logic.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.xy.xinye.wifi.R;

import cm.lib.view.CMDialog;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionDialog extends CMDialog {

    public SpannableString content;
    public TextView contentView;
    public PermissionCallback callback;

    public PermissionDialog(AppCompatActivity activity, SpannableString content, PermissionCallback callback) {
        super(activity);
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does nothing, but Back can still cancel through the key listener in
        // CMDialog, and that cancel calls neither callback method here.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_permission);
        contentView = findViewById(R.id.tv_content);
        if (content != null) {
            contentView.setText(content);
        }
        // Makes clickable spans in content respond to taps, and a transparent highlight leaves a
        // tapped link untinted.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        // The callback runs before dismiss, so it still sees the dialog showing and the activity
        // reference set.
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            if (callback != null) {
                callback.onAgree();
            }
            dismiss();
        });
        findViewById(R.id.tv_refuse).setOnClickListener(v -> {
            if (callback != null) {
                callback.onRefuse();
            }
            dismiss();
        });
    }

    public interface PermissionCallback {
        void onRefuse();

        void onAgree();
    }
}
