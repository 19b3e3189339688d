/*
 * Looks up views in a layout root and stores them on SecurityScanActivity's fields, then wires
 * five of them to the activity's single onViewClicked through debouncing click listeners. The
 * constructor must run once before unbind. unbind clears the fields and detaches the listeners,
 * which leaves the binding unusable, so a second unbind throws. A missing id or a wrong view type
 * makes the constructor fail rather than leave a null field.
 */
package com.alvaza.cmwifi.main.security;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.alvaza.cmwifi.view.security.SecurityScanView;
import com.xy.xinye.wifi.R;

public class SecurityScanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind treats null here as its
     * already-cleared marker.
     */
    public SecurityScanActivity target;
    /**
     * Clickable views are kept here so unbind can remove their listeners; only two of the five
     * also have a field on the activity.
     */
    public View viewImageBackSecurity;
    public View viewImageBackSecurity2;
    public View viewLinAppLock;
    public View viewLinClipbrd;
    public View viewTvBottomClick;

    public SecurityScanActivity_ViewBinding(final SecurityScanActivity target, View source) {
        this.target = target;
        // Each required lookup throws if source lacks the id or the view is not of the given
        // class; the quoted text only names the field in that error.
        target.securityScanListView = Utils.findRequiredViewAsType(source, R.id.security_scan_list_view, "field 'securityScanListView'", SecurityScanView.class);
        target.lottieScan = Utils.findRequiredViewAsType(source, R.id.lottie_scan, "field 'lottieScan'", LottieAnimationView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvProblemNum = Utils.findRequiredViewAsType(source, R.id.tv_problem_num, "field 'tvProblemNum'", TextView.class);
        // The result is not stored, but the lookup still requires the layout to hold rl_first as a
        // LinearLayout.
        Utils.findRequiredViewAsType(source, R.id.rl_first, "field 'rlFirst'", LinearLayout.class);
        target.rlSecond = Utils.findRequiredViewAsType(source, R.id.rl_second, "field 'rlSecond'", RelativeLayout.class);
        View view = Utils.findRequiredView(source, R.id.image_back_security, "field 'imageBackSecurity' and method 'onViewClicked'");
        // The cast serves as a type check; the view that is stored and given a listener is the
        // uncast one.
        Utils.castView(view, R.id.image_back_security, "field 'imageBackSecurity'", ImageView.class);
        this.viewImageBackSecurity = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still being handled, so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call the same method, so the activity must branch on
                // v.getId() to know which view was tapped.
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.image_back_security2, "field 'imageBackSecurity2' and method 'onViewClicked'");
        Utils.castView(view2, R.id.image_back_security2, "field 'imageBackSecurity2'", ImageView.class);
        this.viewImageBackSecurity2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvStatuDetail = Utils.findRequiredViewAsType(source, R.id.tv_statu_detail, "field 'tvStatuDetail'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.lin_app_lock, "field 'linAppLock' and method 'onViewClicked'");
        // Here the cast result is kept, so the same view is reachable both from the activity's
        // linAppLock and from viewLinAppLock.
        target.linAppLock = Utils.castView(view3, R.id.lin_app_lock, "field 'linAppLock'", LinearLayout.class);
        this.viewLinAppLock = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.lin_clipbrd, "field 'linClipbrd' and method 'onViewClicked'");
        target.linClipbrd = Utils.castView(view4, R.id.lin_clipbrd, "field 'linClipbrd'", LinearLayout.class);
        this.viewLinClipbrd = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound without a listener, unlike lin_clipbrd just above.
        target.linBottomClipbrd = Utils.findRequiredViewAsType(source, R.id.lin_bottom_clipbrd, "field 'linBottomClipbrd'", LinearLayout.class);
        View view5 = Utils.findRequiredView(source, R.id.tv_bottom_click, "field 'tvBottomClick' and method 'onViewClicked'");
        Utils.castView(view5, R.id.tv_bottom_click, "field 'tvBottomClick'", TextView.class);
        this.viewTvBottomClick = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvAppsize = Utils.findRequiredViewAsType(source, R.id.tv_appsize, "field 'tvAppsize'", TextView.class);
        target.linDanger = Utils.findRequiredViewAsType(source, R.id.lin_danger, "field 'linDanger'", LinearLayout.class);
        target.llNoAntivirus = Utils.findRequiredViewAsType(source, R.id.ll_no_antivirus, "field 'llNoAntivirus'", LinearLayout.class);
        target.llProtection = Utils.findRequiredViewAsType(source, R.id.ll_protection, "field 'llProtection'", LinearLayout.class);
        Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        target.llSafe = Utils.findRequiredViewAsType(source, R.id.ll_safe, "field 'llSafe'", LinearLayout.class);
        target.linTop = Utils.findRequiredViewAsType(source, R.id.lin_top, "field 'linTop'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local first so this.target can be cleared before the activity's fields are
        // nulled through the copy.
        SecurityScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields leaves the activity with no references into the bound view tree after
        // unbind.
        target.securityScanListView = null;
        target.lottieScan = null;
        target.tvNum = null;
        target.tvProblemNum = null;
        target.rlSecond = null;
        target.tvStatus = null;
        target.tvStatuDetail = null;
        target.linAppLock = null;
        target.linClipbrd = null;
        target.linBottomClipbrd = null;
        target.tvAppsize = null;
        target.linDanger = null;
        target.llNoAntivirus = null;
        target.llProtection = null;
        target.llSafe = null;
        target.linTop = null;
        // Each listener's anonymous class captures target, so removing it stops the view from
        // keeping the activity reachable.
        this.viewImageBackSecurity.setOnClickListener(null);
        this.viewImageBackSecurity = null;
        this.viewImageBackSecurity2.setOnClickListener(null);
        this.viewImageBackSecurity2 = null;
        this.viewLinAppLock.setOnClickListener(null);
        this.viewLinAppLock = null;
        this.viewLinClipbrd.setOnClickListener(null);
        this.viewLinClipbrd = null;
        this.viewTvBottomClick.setOnClickListener(null);
        this.viewTvBottomClick = null;
    }
}
