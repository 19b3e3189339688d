/*
 * Connects CleanDetentionDialog to its layout. It assigns the top image, the center text and the
 * cancel text to the dialog's fields. It gives the close, cancel and quit views debounced
 * listeners that call target.onViewClicked. Missing or mistyped views make the constructor throw.
 * unbind detaches the three listeners and clears the three fields, and it throws if called a
 * second time.
 */
package com.alvaza.cmwifi.main.new_clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xy.xinye.wifi.R;

public class CleanDetentionDialog_ViewBinding implements Unbinder {
  public CleanDetentionDialog target;

  /**
   * closeView, cancelView and quitView are kept only so unbind can remove their listeners.
   */
  public View closeView;

  public View cancelView;

  public View quitView;

  public CleanDetentionDialog_ViewBinding(final CleanDetentionDialog target, View source) {
    this.target = target;

    View view;
    target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "field 'mIvDialogClose' and method 'onViewClicked'");
    // The close view is type-checked but not given a dialog field. The quit view below is handled
    // the same way.
    Utils.castView(view, R.id.iv_dialog_close, "field 'mIvDialogClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvDialogCenterText = Utils.findRequiredViewAsType(source, R.id.tv_dialog_center_text, "field 'mTvDialogCenterText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'mTvQuit' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_quit, "field 'mTvQuit'", TextView.class);
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CleanDetentionDialog target = this.target;
    // target is set to null just below, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBgTop = null;
    target.mTvDialogCenterText = null;
    target.mTvCancel = null;

    // Each anonymous listener captures target, so it is removed before the view reference is
    // dropped.
    closeView.setOnClickListener(null);
    closeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    quitView.setOnClickListener(null);
    quitView = null;
  }
}
