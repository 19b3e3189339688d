/*
 * Binds EvmeLixActivity's fields to views found under a source view and wires the space-right text
 * to open RecycleActivity with the "space" source. unbind clears those fields and the click
 * listener, and it may be called only once.
 */
package com.alvaza.cmwifi.main.evmelix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xy.xinye.wifi.R;

public class EvmeLixActivity_ViewBinding implements Unbinder {
    public EvmeLixActivity target;

    public View spaceRightView;

    /**
     * Each findRequired call throws if its id is absent from source, so a layout missing any of
     * these views fails here rather than later.
     */
    public EvmeLixActivity_ViewBinding(EvmeLixActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",  RecyclerView.class);
        target.tvSpaceInfo = Utils.findRequiredViewAsType(source, R.id.tv_space_info, "field 'tvSpaceInfo'",  TextView.class);
        target.viewPicture = Utils.findRequiredView(source, R.id.view_picture, "field 'viewPicture'");
        target.viewVideo = Utils.findRequiredView(source, R.id.view_video, "field 'viewVideo'");
        target.viewAudio = Utils.findRequiredView(source, R.id.view_audio, "field 'viewAudio'");
        target.viewOther = Utils.findRequiredView(source, R.id.view_other, "field 'viewOther'");
        target.viewCanUse = Utils.findRequiredView(source, R.id.view_can_use, "field 'viewCanUse'");
        View view;
        view = Utils.findRequiredView(source, R.id.tv_space_right, "method 'onViewClicked'");
        spaceRightView = view;
        // The debouncing listener ignores a click that comes right after another, so a double tap
        // starts only one RecycleActivity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                RecycleActivity.start(target, "space");
            }
        });
    }

    @Override
    public void unbind() {
        EvmeLixActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvSpaceInfo = null;
        target.viewPicture = null;
        target.viewVideo = null;
        target.viewAudio = null;
        target.viewOther = null;
        target.viewCanUse = null;

        // Removing the listener drops the click handler's hold on target once the binding is
        // cleared.
        spaceRightView.setOnClickListener(null);
        spaceRightView = null;
    }
}
