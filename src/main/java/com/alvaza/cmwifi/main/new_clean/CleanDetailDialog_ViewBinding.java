/*
 * Connects CleanDetailDialog to its layout. The constructor looks up each view by id in source and
 * stores most of them in the dialog's fields. The install, path, cancel and clean views get
 * debounced click listeners that all call target.onViewClicked with the clicked view. Those four
 * views are also kept here so that unbind can take their listeners off. A required view that is
 * missing from the layout, or is of another type, makes the constructor throw. unbind may run only
 * once: the second call finds target null and throws.
 */
package com.alvaza.cmwifi.main.new_clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvaza.cmwifi.view.FixLineTextView;
import com.xy.xinye.wifi.R;

public class CleanDetailDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings are gone.
   */
  public CleanDetailDialog target;

  /**
   * Kept only so unbind can detach its listener. pathView, cancelView and cleanView are kept for
   * the same reason.
   */
  public View installView;

  public View pathView;

  public View cancelView;

  public View cleanView;

  public CleanDetailDialog_ViewBinding(final CleanDetailDialog target, View source) {
    this.target = target;

    View view;
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_install, "field 'mTvInstall' and method 'onViewClicked'");
    target.mTvInstall = Utils.castView(view, R.id.tv_install, "field 'mTvInstall'", TextView.class);
    installView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after a
    // handled click, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_path, "field 'mTvPath' and method 'onViewClicked'");
    // castView here only checks that the view is a TextView and throws if it is not. The dialog
    // gets no field for this view.
    Utils.castView(view, R.id.tv_path, "field 'mTvPath'", TextView.class);
    pathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean, "field 'mTvClean' and method 'onViewClicked'");
    Utils.castView(view, R.id.tv_clean, "field 'mTvClean'", TextView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvCacheText = Utils.findRequiredViewAsType(source, R.id.tv_cache_text, "field 'mTvCacheText'", TextView.class);
    target.mTvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    target.mRlClean = Utils.findRequiredViewAsType(source, R.id.rl_clean, "field 'mRlClean'", RelativeLayout.class);
    target.tvPathName = Utils.findRequiredViewAsType(source, R.id.tv_path_name, "field 'tvPathName'", FixLineTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // Only checks that a NestedScrollView with this id exists. Nothing is assigned.
    Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    CleanDetailDialog target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every dialog field that the constructor assigned.
    target.mIvAppIcon = null;
    target.mTvAppName = null;
    target.mTvInstall = null;
    target.mTvSize = null;
    target.mTvVersion = null;
    target.mTvDate = null;
    target.mTvCacheText = null;
    target.mTvCache = null;
    target.mRlClean = null;
    target.tvPathName = null;
    target.container = null;

    // Each anonymous listener captures target, so it is removed from its view before the view
    // reference is dropped.
    installView.setOnClickListener(null);
    installView = null;
    pathView.setOnClickListener(null);
    pathView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
