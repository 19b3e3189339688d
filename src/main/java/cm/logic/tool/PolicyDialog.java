/*
 * Shows a policy consent dialog with caller-supplied styled text, logging a show event when the
 * dialog is created. Agree logs an event, records agreement through the PolicyContract service
 * from ServiceLocator, then calls the callback and dismisses. Refuse only logs an event, calls the
 * callback and dismisses.
 */
package cm.logic.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.alive.EventTracker;
import com.xy.xinye.wifi.R;
import app.ServiceLocator;
import app.policy.contract.PolicyContract;

import cm.lib.view.CMDialog;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyDialog extends CMDialog {

    public SpannableString content;
    public TextView contentView;
    public PolicyCallback callback;

    public PolicyDialog(AppCompatActivity activity, SpannableString content, PolicyCallback callback) {
        super(activity);
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_policy);
        // Logged from onCreate, so this fires once per dialog instance when it is first shown, not
        // on every later show.
        EventTracker.track("policy_dialog", "show", null);
        contentView = findViewById(R.id.tv_content);
        if (content != null) {
            contentView.setText(content);
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            AppUtils.trackEvent("agree");
            // Agreement is recorded before onAgree runs, so the callback sees the policy already
            // accepted.
            ServiceLocator.getInstance().getService(PolicyContract.class).agreePolicy();
            if (callback != null) {
                callback.onAgree();
            }
            dismiss();
        });
        findViewById(R.id.tv_refuse).setOnClickListener(v -> {
            // Refusing records nothing in PolicyContract and only logs the event.
            AppUtils.trackEvent("disagree");
            if (callback != null) {
                callback.onRefuse();
            }
            dismiss();
        });
    }

    public interface PolicyCallback {
        void onRefuse();

        void onAgree();
    }
}
