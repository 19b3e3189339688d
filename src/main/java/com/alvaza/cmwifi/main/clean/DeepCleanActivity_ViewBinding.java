/*
 * Butter Knife binding for DeepCleanActivity: the constructor looks up each required view in
 * source and assigns it to the activity's public fields, and unbind clears them again.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
 * contain every id listed.
 */
package com.alvaza.cmwifi.main.clean;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvaza.cmwifi.view.AlignTopTextView;
import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.ScanView;
import com.xy.xinye.wifi.R;

public class DeepCleanActivity_ViewBinding implements Unbinder {
    public DeepCleanActivity target;

    public DeepCleanActivity_ViewBinding(DeepCleanActivity target, View source) {
        this.target = target;

        target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
        target.mTvSymbolDisk = Utils.findRequiredViewAsType(source, R.id.tv_symbol_percent, "field 'mTvSymbolDisk'", AlignTopTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", Button.class);
        target.mClRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mClRoot'", ConstraintLayout.class);
        target.mScanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScanView'", ScanView.class);
        // The fl_item_container lookup is not stored; it only requires that view to be present
        // with the right type.
        Utils.findRequiredViewAsType(source, R.id.fl_item_container, "field 'flItemContainer'", FrameLayout.class);
        target.doorBellAnimal = Utils.findRequiredViewAsType(source, R.id.door, "field 'doorBellAnimal'", DoorBellAnimal.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is set to null on the first call. After
        // unbinding, the activity's view fields are null, which is why its methods check them.
        DeepCleanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvValue = null;
        target.mTvSymbolDisk = null;
        target.mRecyclerView = null;
        target.mButton = null;
        target.mClRoot = null;
        target.mScanView = null;
        target.doorBellAnimal = null;
    }
}
