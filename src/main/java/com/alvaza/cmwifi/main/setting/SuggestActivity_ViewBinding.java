/*
 * Binds SuggestActivity's contact and description fields and handles the submit button inline. On
 * submit it checks both fields, sends them as a feedback event, thanks the user and leaves the
 * screen. unbind clears the fields and the button's listener, and it throws if called twice.
 */
package com.alvaza.cmwifi.main.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xy.xinye.wifi.R;

import app.alive.EventJson;
import app.alive.EventTracker;

import lib.ui.utils.ToastUtils;

import org.json.JSONObject;

public class SuggestActivity_ViewBinding implements Unbinder {
    public SuggestActivity target;
    public View viewSubmit;

    public SuggestActivity_ViewBinding(final SuggestActivity target, View source) {
        this.target = target;
        target.edtConnect = Utils.findRequiredViewAsType(source, R.id.edt_connect, "field 'edtConnect'", EditText.class);
        target.edtDescribe = Utils.findRequiredViewAsType(source, R.id.edt_describe, "field 'edtDescribe'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        this.viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The contact field is checked first, so if both fields are empty only its prompt
                // appears.
                Editable contactText = target.edtConnect.getText();
                if (TextUtils.isEmpty(contactText)) {
                    ToastUtils.showToast("请填写联系方式");
                    return;
                }
                Editable describeText = target.edtDescribe.getText();
                if (TextUtils.isEmpty(describeText)) {
                    ToastUtils.showToast("请填写问题描述");
                    return;
                }
                // Reached only when both fields are non-empty; the description goes in as the
                // Editable and the contact as a String, under the keys "content" and "phone".
                JSONObject params = new JSONObject();
                EventJson.put(params, "content", describeText);
                EventJson.put(params, "phone", contactText.toString());
                EventTracker.track("setting", "feedback", params);
                ToastUtils.showToast("我们已经收到您的反馈，感谢对我们支持");
                // Runs after the event is tracked and the toast shown, closing the screen as a
                // back press would.
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        SuggestActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.edtConnect = null;
        target.edtDescribe = null;
        // Detaching removes the listener, which captures target, from the button.
        this.viewSubmit.setOnClickListener(null);
        this.viewSubmit = null;
    }
}
