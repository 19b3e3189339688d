/*
 * Shows the feedback screen with a toolbar whose close arrow calls finish directly, replacing the
 * toolbar's default Back-key dispatch.
 */
package com.alvaza.cmwifi.main.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import app.ui.BaseActivity;

import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

/**
 * Feedback form: a contact and a description; SuggestActivity_ViewBinding handles the submit.
 */
public class SuggestActivity extends BaseActivity {
    public EditText edtConnect;
    public EditText edtDescribe;

    public SuggestActivity() {
        super(0);
    }

    /**
     * The intent carries no new-task flag, so the context should be an activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SuggestActivity.class));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    public void initViews() {
        MyToolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.suggest_title));
        toolbar.setOnClickCloseListener(v -> finish());
    }
}
