/*
 * Fills a ScanAdapter.ViewHolder's views from one list row by id and lets them be released once
 * through unbind. Each required lookup throws an IllegalStateException naming the field if the row
 * layout lacks the id or has another view class under it.
 */
package com.alvaza.cmwifi.main.new_clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.xy.xinye.wifi.R;

import butterknife.internal.Utils;

public class ScanAdapter$ViewHolder_ViewBinding implements Unbinder {
    public ScanAdapter.ViewHolder target;

    /**
     * Reached through ButterKnife.bind in the ViewHolder constructor, so a bad row layout fails
     * when the holder is created, not when data is bound to it.
     */
    public ScanAdapter$ViewHolder_ViewBinding(ScanAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.ivSelectStatus = Utils.findRequiredViewAsType(source, R.id.iv_select_status, "field 'ivSelectStatus'", ImageView.class);
        // Looked up only so that a missing view fails here; the result is not kept.
        Utils.findRequiredViewAsType(source, R.id.rl_size_text, "field 'rlSizeText'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ScanAdapter.ViewHolder target = this.target;
        // A null target marks a binding that was already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvName = null;
        target.progressBar = null;
        target.ivSelectStatus = null;
    }
}
