/*
 * Notice shown after photos are restored, which the user can turn off for good. show reads the
 * "canShow" preference through AppUtils, defaulting to true, and pressing the confirm button
 * writes false. Once it is false, later calls to show do nothing. The callback is set in
 * onContentViewCreated, so the preference is only written after the content view has been created.
 */
package com.alvaza.cmwifi.main.evmelix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alvaza.cmwifi.main.base.BaseDialog;
import com.xy.xinye.wifi.R;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public class ResetDialog extends BaseDialog {
  public ResetDialog(AppCompatActivity activity) {
    super(activity);
  }

  @Override
  public String getDialogTitle() {
    return "照片恢复成功";
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.layout_reset;
  }

  @Override public void onContentViewCreated(View contentView) {
    // Here the cancel button, not confirm, gets the white-on-blue emphasis, and confirm is the
    // opt-out choice.
    btnDialogActionCancel.setText("我知道了");
    btnDialogActionConfirm.setText("不再提醒");
    int colorCancel = getContext().getResources().getColor(R.color.white);
    btnDialogActionCancel.setTextColor(colorCancel);
    Drawable background =
        getContext().getResources().getDrawable(R.drawable.bg_fun_btn_blue);
    btnDialogActionCancel.setBackground(background);
    callback = ResetDialog::onResultSelected;
  }

  @Override
  public void show() {
    // Checked on every show, so one press of confirm silences all later instances.
    if (AppUtils.getBoolean("canShow", true)) {
      super.show();
    }
  }

  /**
   * Any other button, cancel included, leaves the preference unchanged.
   */
  public static void onResultSelected(int which) {
    if (which == Dialog.BUTTON_POSITIVE) {
      AppUtils.putBoolean("canShow", false);
    }
  }

  /**
   * Returns null for a null or finishing activity, or one that is not an AppCompatActivity.
   */
  public static ResetDialog create(Activity activity) {
    return (activity != null
        && !activity.isFinishing()
        && activity instanceof AppCompatActivity) ? new ResetDialog((AppCompatActivity) activity) : null;
  }
}
