/*
 * Lists photo bin groups and lets the user select single groups or all of them, then restore the
 * selection or delete it for good. Taps only call the manager, and each of the manager's callbacks
 * hands the adapter the new groups. Those callbacks also update the list, the select-all icon and
 * the switch between the content and empty layouts. A restore also shows a ResetDialog. The "from"
 * extra is kept only to decide whether a deletion is tracked.
 */
package com.alvaza.cmwifi.main.evmelix;

import app.ServiceLocator;
import app.core.service.RecycleContract;
import app.core.service.RecycleListener;
import app.ui.BaseActivity;
import app.evmelix.adapter.GroupAdapter;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;
import com.alvaza.cmwifi.main.evmelix.dialog.DeleteDialog;
import com.alvaza.cmwifi.main.evmelix.dialog.ResetDialog;
import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;
import app.util.AppUtils;
import app.alive.EventTracker;
import lib.ui.utils.ToastUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe：照片回收站
 */
public class RecycleActivity extends BaseActivity {

    public RecycleContract cleanManager;
    public GroupAdapter adapter;
    public LinearLayout emptyLayout;
    public LinearLayout contentLayout;
    public TextView selectText;

    /**
     * Holds the "from" extra; EvmeLixActivity_ViewBinding starts this screen with "space", and
     * only "alike" leads to a tracking event.
     */
    public String fromSource;

    public RecycleActivity() {
        super(0);
    }

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, RecycleActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_recycle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cleanManager != null) {
            cleanManager.removeListener(cleanListener);
        }
    }

    @Override
    public void initViews() {
        fromSource = getIntent().getStringExtra("from");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recycle);
        TextView recycleTextV = (TextView) findViewById(R.id.bt_recycle);
        TextView deleteTextV = (TextView) findViewById(R.id.bt_delete);
        selectText = (TextView) findViewById(R.id.tv_select);
        MyToolbar toolbar = (MyToolbar) findViewById(R.id.my_toolbar);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        toolbar.setTitle("照片回收站");

        adapter = new GroupAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Row taps go to itemListener, which toggles the group through the manager.
        adapter.listener = itemListener;

        RecyclerView.ItemAnimator itemAnim = recyclerView.getItemAnimator();
        // Turning off change animations stops notifyItemChanged from cross-fading a row when its
        // selection toggles.
        if (itemAnim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnim).setSupportsChangeAnimations(false);
        }

        cleanManager = ServiceLocator.getServiceFactory().getService(RecycleContract.class, null);
        // The listener is set before loadBinGroups, so any callback that loadBinGroups raises
        // reaches this screen.
        cleanManager.setListener(cleanListener);
        cleanManager.loadBinGroups();

        deleteTextV.setOnClickListener(this::onDeleteClick);

        recycleTextV.setOnClickListener(v-> {
            // Restoring needs a nonzero selected bin size; with zero, a toast is shown and
            // restoreSelected is not called.
            long totalSize = cleanManager == null ? 0 : cleanManager.getSelectedBinSize();
            if (totalSize == 0) {
                ToastUtils.show(this, "请选择要恢复的照片");
                return;
            }
            cleanManager.restoreSelected();
        });
        // The icon is not changed here; it is set when onGroupsRefreshed delivers an all-selected
        // flag.
        selectText.setOnClickListener(v-> cleanManager.toggleAllGroups());
    }

    public void onDeleteClick(View view) {
        // Same check as for restore: zero selected bytes shows a toast and no dialog.
        long totalSize = cleanManager == null ? 0 : cleanManager.getSelectedBinSize();
        if (totalSize == 0) {
            ToastUtils.show(this, "请选择要删除的照片");
            return;
        }
        DeleteDialog dialog = DeleteDialog.createFromRecycle(this);
        if (dialog == null) return;
        dialog.callback = this::onDeleteConfirmed;
        dialog.show();

    }

    /**
     * Only the positive button proceeds. The tracking event is sent before deleteFromBin, and only
     * when the source is "alike".
     */
    public void onDeleteConfirmed(int action) {
        if (action == Dialog.BUTTON_POSITIVE) {
            if(!fromSource.isEmpty() && fromSource.equals("alike")){
                JSONObject json = new JSONObject();
                try {
                    // A failing put is only printed; the event is still sent with the JSON as it
                    // stands.
                    json.put("type", AppUtils.toTypeName("recycle"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.track("similar", "clean", json);
            }
            cleanManager.deleteFromBin();
        }
    }


    public GroupAdapter.GroupSelectListener itemListener = new GroupAdapter.GroupSelectListener() {
        @Override
        public void onGroupSelected(RecycleGroupBean bean, int position) {
            // Taps that arrive before initViews sets the manager are ignored.
            if(cleanManager == null) return;
            cleanManager.toggleGroupSelected(bean);
            if (adapter != null) {
                // Only the tapped row is redrawn, then the select-all icon is set from the
                // manager's isAllSelected.
                adapter.notifyItemChanged(position);
            }
            updateSelectIcon(cleanManager.isAllSelected());
        }
    };

    public RecycleListener cleanListener = new RecycleListener() {

        @Override
        public void onGroupsUpdated(List<RecycleGroupBean> groups) {
            // Updates leave the select-all icon alone; only onGroupsRefreshed and row taps set it.
            if(adapter == null) return;
            adapter.setGroups(groups);
            updateEmptyState();
        }

        @Override
        public void onGroupsRestored(List<RecycleGroupBean> groups) {
            if (adapter == null) return;
            adapter.setGroups(groups);
            updateEmptyState();

            // A ResetDialog is shown every time photos were restored, after the list and empty
            // state are updated.
            ResetDialog dialog = ResetDialog.create(RecycleActivity.this);
            if (dialog == null) return;
            dialog.show();
        }

        @Override
        public void onGroupsRefreshed(List<RecycleGroupBean> groups, boolean isAllSelected) {
            if(adapter == null) return;
            adapter.setGroups(groups);
            updateSelectIcon(isAllSelected);
            updateEmptyState();
        }
    };

    public void updateSelectIcon(boolean isSelected) {
        if (selectText != null) {
            // The drawable is placed above the text, as the top compound drawable.
            Drawable bg = getResources().getDrawable(isSelected ? R.drawable.icon_page_selected : R.drawable.icon_page_unselected);
            selectText.setCompoundDrawablesWithIntrinsicBounds(null, bg, null, null);
        }
    }

    public void updateEmptyState() {
        if (adapter == null || contentLayout == null || emptyLayout == null) return;
        // The count is read later from the UI thread's queue; zero groups hide the content and
        // show the empty layout, and any count above zero does the reverse.
        emptyLayout.post(() -> {
            int itemCount = adapter.getItemCount();
            contentLayout.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
            emptyLayout.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
        });
    }

}
