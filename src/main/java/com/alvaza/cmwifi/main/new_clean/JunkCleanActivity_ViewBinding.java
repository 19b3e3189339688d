/*
 * Wires the junk-clean screen's views into the fields of a JunkCleanActivity by looking each one
 * up by id in a source view, and releases them later through unbind. The constructor must run
 * before the activity touches those fields, and unbind may run only once per binding, because the
 * stored target is what guards against a second call. Each lookup goes through ButterKnife's
 * findRequiredViewAsType. A layout that lacks one of these ids, or has a view of another class
 * under it, stops binding with an IllegalStateException whose message carries the quoted field
 * description.
 */
package com.alvaza.cmwifi.main.new_clean;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.alvaza.cmwifi.view.AlignTopTextView;
import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.MyToolbar;
import com.alvaza.cmwifi.view.ScanView;
import com.xy.xinye.wifi.R;

import butterknife.internal.Utils;

public class JunkCleanActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and that is how a repeated
     * unbind is detected.
     */
    public JunkCleanActivity target;

    public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
        this.target = target;

        // Lookups run in this order, so the first missing or mistyped view throws and leaves every
        // later field, such as recyclerView, unassigned.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", MyToolbar.class);
        target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", ScanView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
        target.tvSymbolPercent = Utils.findRequiredViewAsType(source, R.id.tv_symbol_percent, "field 'tvSymbolPercent'", AlignTopTextView.class);
        // Looked up only so that a missing view fails here; the result is not kept.
        Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
        // Like tv_unit, this is looked up only so that a missing rl_values fails during binding;
        // nothing keeps it.
        Utils.findRequiredViewAsType(source, R.id.rl_values, "field 'rlValues'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        target.flItemContainer = Utils.findRequiredViewAsType(source, R.id.fl_item_container, "field 'flItemContainer'", FrameLayout.class);
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.tvSelectedSize = Utils.findRequiredViewAsType(source, R.id.tv_selected_size, "field 'tvSelectedSize'", TextView.class);
        // The id door is bound to the doorBellAnimal field; the quoted string names the field only
        // for the error message.
        target.doorBellAnimal = Utils.findRequiredViewAsType(source, R.id.door, "field 'doorBellAnimal'", DoorBellAnimal.class);
    }

    @Override
    public void unbind() {
        JunkCleanActivity target = this.target;
        // A null target means unbind has already run, so a second call on the same binding throws
        // instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is read into a local and then dropped, so the binding holds no reference to
        // the activity while the fields below are cleared through the local.
        this.target = null;

        target.scanView = null;
        target.tvValue = null;
        target.tvSymbolPercent = null;
        target.tvPath = null;
        target.recyclerView = null;
        target.button = null;
        target.flItemContainer = null;
        target.clRoot = null;
        target.tvSelectedSize = null;
        target.doorBellAnimal = null;
    }
}
