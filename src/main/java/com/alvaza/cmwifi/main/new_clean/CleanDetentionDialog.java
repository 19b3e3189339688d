/*
 * A back-press retention dialog for JunkCleanActivity with two looks. scanMode true shows the
 * scan-stage image and texts, and false shows the clean-stage ones; the look is chosen once in
 * onCreate, after the views are bound. Its buttons reach the activity through listener, which is
 * cast to CleanDetentionListener. Cancel either just closes the dialog or, in clean mode, first
 * clicks the activity's button. Quit finishes the activity, and close only dismisses.
 */
package com.alvaza.cmwifi.main.new_clean;

import app.clean.dialog.CleanDetentionListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cm.lib.view.CMDialog;

import com.xy.xinye.wifi.R;

import androidx.appcompat.app.AppCompatActivity;

public class CleanDetentionDialog extends CMDialog {
    @BindView(R.id.iv_bg_top)
    public ImageView mIvBgTop;
    @BindView(R.id.tv_dialog_center_text)
    public TextView mTvDialogCenterText;
    @BindView(R.id.tv_cancel)
    public TextView mTvCancel;
    /**
     * Set only by the constructor. Both onCreate and the cancel click read it.
     */
    public boolean scanMode = true;
    /**
     * The caller assigns this after construction. onBackPressed allows null, but the quit click
     * and the clean-mode cancel click cast it without a check, so it must be set before those
     * clicks.
     */
    public DialogListener listener;

    public CleanDetentionDialog(AppCompatActivity context, boolean scanMode) {
        super(context);
        this.scanMode = scanMode;
    }

    @Override
    public void onBackPressed() {
        // Back on the dialog also finishes the activity, then closes the dialog. With no listener,
        // only the dialog closes.
        if (listener != null) {
            JunkCleanActivity activity = ((CleanDetentionListener) listener).activity;
            activity.finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_detention);
        // Binding must come after setContentView so the ids resolve, and before the branch below,
        // which uses the bound views.
        ButterKnife.bind(this);
        if (scanMode) {
            mTvCancel.setText(getContext().getString(R.string.clean_detention_dialog_text_cancel));
            mIvBgTop.setImageResource(R.drawable.bg_sacn_dialog_top);
            mTvDialogCenterText.setText(getContext().getString(R.string.clean_detention_scan_dialog_text));
        } else {
            mTvCancel.setText(getContext().getString(R.string.clean_detention_dialog_text_clean));
            mIvBgTop.setImageResource(R.drawable.bg_clean_dialog_top);
            mTvDialogCenterText.setText(getContext().getString(R.string.clean_detention_clean_dialog_text));
        }
    }

    /**
     * No ids are given here; the generated binding wires the close, cancel and quit views to this
     * method.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (scanMode) {
                    dismiss();
                } else {
                    // Trigger the activity's clean button
                    ((CleanDetentionListener) listener).activity.button.performClick();
                    dismiss();
                }
                break;
            case R.id.tv_quit: {
                JunkCleanActivity activity = ((CleanDetentionListener) listener).activity;
                activity.finish();
                dismiss();
                break;
            }
            case R.id.iv_dialog_close:
                dismiss();
                break;
        }
    }

    public interface DialogListener {
    }
}
