/*
 * Confirmation dialog for deleting selected files, built on BaseDialog, which supplies the title
 * hook, layout hook and the cancel and confirm buttons styled here. The type field chooses the
 * title and the tip text. The constructor without a type leaves type at 0 and sets fromRecycle
 * instead. Callers get instances from the static factories and assign callback themselves before
 * show.
 */
package com.alvaza.cmwifi.main.evmelix.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alvaza.cmwifi.main.base.BaseDialog;
import com.xy.xinye.wifi.R;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteDialog extends BaseDialog {

  // Set when created without a file type; the picture tip then shows the permanent-delete text.
  public boolean fromRecycle = false;
  public int type;
  public TextView tipText;

  @Override
  public String getDialogTitle() {
    // Types outside 0 to 4 fall back to the same title as type 0.
    switch (type) {
      case 0:
        return "删除选中的照片";
      case 1:
        return "删除选中的视频";
      case 2:
        return "删除选中的音乐";
      case 3:
        return "删除选中的文档";
      case 4:
        return "删除选中的文件";
      default:
        return "删除选中的照片";
    }
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.layout_delete;
  }

  public DeleteDialog(AppCompatActivity activity) {
    super(activity);
    // type stays 0 here, so the photo title is used and the tip is chosen by fromRecycle.
    fromRecycle = true;
  }

  public DeleteDialog(AppCompatActivity activity, int type) {
    super(activity);
    this.type = type;
  }

  @Override
  public void onContentViewCreated(View contentView) {
    btnDialogActionCancel.setText("取消");
    btnDialogActionConfirm.setText("删除");
    int textColor = getContext().getResources().getColor(R.color.white);
    btnDialogActionConfirm.setTextColor(textColor);
    Drawable background =
        getContext().getResources().getDrawable(R.drawable.bg_fun_btn_blue);
    btnDialogActionConfirm.setBackground(background);
    tipText = (TextView) findViewById(R.id.rgp_gender_choose);
    // For type 0 from a file screen, the tip gives the recycle-bin retention text. Types outside 0
    // to 4 keep whatever text the layout defines.
    switch (type) {
      case 0:
        tipText.setText(fromRecycle ? "删除后将无法恢复" : "7天内可在照片回收站找到");
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        tipText.setText("删除后将无法恢复");
        break;
    }
  }

  /**
   * Returns null for a finishing activity, so callers must check. The activity must also be an
   * AppCompatActivity, or the cast throws.
   */
  public static DeleteDialog create(Activity activity, int type) {
    return !activity.isFinishing() ? new DeleteDialog((AppCompatActivity) activity, type) : null;
  }

  /**
   * Same finishing check as create, and type is left at 0.
   */
  public static DeleteDialog createFromRecycle(Activity activity) {
    return !activity.isFinishing() ? new DeleteDialog((AppCompatActivity) activity) : null;
  }
}
