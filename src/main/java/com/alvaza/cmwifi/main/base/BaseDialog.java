/*
 * Builds a two-button dialog around a subclass's content. onCreate lays out the shared frame, puts
 * the subclass layout inside it, wires both buttons and only then hands the content to the
 * subclass. Every button click goes through onAction, which reports the button pressed and always
 * dismisses.
 */
package com.alvaza.cmwifi.main.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cm.lib.view.CMDialog;
import com.xy.xinye.wifi.R;

/**
 * A dialog with a title, the subclass's content and two buttons. The views are built when the
 * dialog is first shown, so subclasses may set their own fields after the constructor. A button
 * hands Dialog.BUTTON_NEGATIVE or BUTTON_POSITIVE to the callback, then closes the dialog.
 */
public abstract class BaseDialog extends CMDialog {

    public interface ActionCallback {
        void onAction(int which);
    }

    /**
     * May stay null or be set at any time before a click, because it is read only when a button is
     * pressed.
     */
    public ActionCallback callback;
    public TextView btnDialogActionCancel;
    public TextView btnDialogActionConfirm;

    public BaseDialog(AppCompatActivity activity) {
        super(activity);
    }

    public abstract String getDialogTitle();

    public abstract int getContentLayoutId();

    public abstract void onContentViewCreated(View contentView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(getDialogTitle());
        ViewGroup content = findViewById(R.id.fl_dialog_content);
        // With attachToRoot true, inflate returns the container fl_dialog_content, not the
        // inflated layout, so the subclass receives the frame and must find its own views inside
        // it.
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), content, true);
        btnDialogActionCancel = findViewById(R.id.btn_dialog_action_cancel);
        btnDialogActionConfirm = findViewById(R.id.btn_dialog_action_confirm);
        btnDialogActionCancel.setOnClickListener(v -> onAction(Dialog.BUTTON_NEGATIVE));
        btnDialogActionConfirm.setOnClickListener(v -> onAction(Dialog.BUTTON_POSITIVE));
        // Called last, so the subclass can already restyle or relabel the two buttons.
        onContentViewCreated(contentView);
    }

    private void onAction(int which) {
        if (callback != null) {
            callback.onAction(which);
        }
        dismiss();
    }
}
