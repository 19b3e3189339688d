/*
 * Binds the result screen's list, toolbar and root layout from the inflated source view into the
 * activity's fields. findRequiredViewAsType fails if any of them is missing or has the wrong type,
 * and unbind clears the fields again.
 */
package com.alvaza.cmwifi.main.result;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

public class CompletePageActivityOld_ViewBinding implements Unbinder {
  public CompletePageActivityOld target;

  public CompletePageActivityOld_ViewBinding(CompletePageActivityOld target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", MyToolbar.class);
    target.mRlCompletePage = Utils.findRequiredViewAsType(source, R.id.rl_complete_page, "field 'mRlCompletePage'", RelativeLayout.class);
  }

  /**
   * A second call throws because target is nulled after the first. Clearing the fields means the
   * activity no longer holds the views.
   */
  @Override
  public void unbind() {
    CompletePageActivityOld target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.myToolbar = null;
    target.mRlCompletePage = null;
  }
}
