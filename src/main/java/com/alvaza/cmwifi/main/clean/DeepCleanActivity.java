/*
 * Runs a junk scan through a ScanContract presenter, lists the found groups in a JunkAdapter and
 * lets the user delete them. initViews builds the presenter and adapter and then starts the scan,
 * or leaves it to the permission callback; the presenter then drives onScanStart and
 * onScanComplete. The field totalSize is shared state: recalculateTotal and updateTotalSize
 * rewrite it, and the progress text, the door bell view and the button all follow it. startClean
 * collects nodes, schedules their deletion and hands off to the result animation before finishing.
 */
package com.alvaza.cmwifi.main.clean;

import app.ServiceLocator;
import app.clean.tree.TreeGroup;
import app.clean.tree.TreeNode;
import app.clean.scan.ScanContract;
import app.ui.TransitionActivity;
import app.clean.adapter.JunkAdapter;
import app.util.ViewUtils;
import app.scheduler.api.MessageTask;
import app.scheduler.api.TaskScheduler;
import app.alive.EventTracker;

import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.view.AlignTopTextView;
import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.ScanView;
import com.alvaza.cmwifi.view.expandablerecycleradapter.ViewProducer;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanActivity extends TransitionActivity implements ScanContract.ScanView {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.button)
    public Button mButton;
    @BindView(R.id.tv_value)
    public TextView mTvValue;
    @BindView(R.id.tv_symbol_percent)
    public AlignTopTextView mTvSymbolDisk;
    @BindView(R.id.cl_root)
    public ConstraintLayout mClRoot;
    @BindView(R.id.scan_view)
    public ScanView mScanView;
    @BindView(R.id.door)
    public DoorBellAnimal doorBellAnimal;

    /**
     * Byte count shown by the progress text and returned as the target progress; recalculateTotal
     * fills it from group totals, while updateTotalSize fills it from selected sizes only.
     */
    public long totalSize;
    public JunkAdapter adapter;
    public ScanContract presenter;

    @Override
    public long getTargetProgress() {
        return totalSize;
    }

    @Override
    public void setProgress(long progress) {
        this.progress = progress;
        // formatSize yields two pieces, the number for mTvValue and the unit for mTvSymbolDisk.
        // The views are checked for null because the binding's unbind clears these fields.
        String[] values = ViewUtils.formatSize(progress);
        if (mTvSymbolDisk != null && mTvValue != null) {
            mTvValue.setText(values[0]);
            mTvSymbolDisk.setText(values[1]);
        }
    }

    public final void refreshDoorBell() {
        if (doorBellAnimal == null || mButton == null) {
            return;
        }
        // The door bell is shown, sized to match the button, only while there is something to
        // clean; a total of zero hides it.
        if (totalSize > 0) {
            matchSize(doorBellAnimal, mButton);
            doorBellAnimal.setVisibility(View.VISIBLE);
        } else {
            doorBellAnimal.setVisibility(View.GONE);
        }
    }

    public final void startClean() {
        // Only children whose isShown() returns true are counted and collected. For example, shown
        // nodes of 3 MB and 2 MB give a cleanSize of 5 MB, which Formatter turns into a readable
        // string for the result screen.
        List<TreeGroup> groups = adapter.groups;
        final List<TreeNode> selected = new ArrayList<>();
        long cleanSize = 0;
        for (TreeGroup group : groups) {
            List<TreeNode> children = group.getChildren();
            for (TreeNode node : children) {
                if (node.isShown()) {
                    cleanSize += node.getSize();
                    selected.add(node);
                }
            }
        }
        // Deletion runs as a scheduled task over the local list built above, not over the
        // adapter's groups, so later changes to the adapter do not alter what is deleted. Null
        // entries in that list are skipped.
        ServiceLocator.getInstance().getService(TaskScheduler.class).schedule(new MessageTask() {
            @Override
            public void onRun() {
                for (TreeNode selectedNode : selected) {
                    if (selectedNode == null) {
                        continue;
                    }
                    selectedNode.delete();
                }
            }
        });
        String value = Formatter.formatFileSize(this, cleanSize);
        CourseAnimActivity.startCourseAnimWithSize(this, 4, value, getFrom());
        finish();
    }

    /**
     * Called through the adapter listener on each selection change. Unlike recalculateTotal it
     * sums getSelectedSize, so totalSize reflects only what is checked, and the button is disabled
     * at zero.
     */
    public void updateTotalSize() {
        long selected = 0;
        List<TreeGroup> groups = adapter.groups;
        for (TreeGroup group : groups) {
            selected += group.getSelectedSize();
        }
        totalSize = selected;
        updateProgress();
        mButton.setEnabled(totalSize > 0);
        refreshDoorBell();
    }

    @Override
    public void onScanComplete() {
        // Loading stops and the door bell refreshes before the null check, so both happen even
        // when the views are gone.
        stopLoading();
        refreshDoorBell();
        if (mClRoot == null || mScanView == null || mButton == null) {
            return;
        }
        EventTracker.trackEvent("deep_clean", "search", null);
        startLayoutTransition(mClRoot, mScanView, totalSize > 0);
        mScanView.stop();
        mButton.setText(R.string.clean);
        mButton.setEnabled(true);
        // The button switches from loading to cleaning. A click while ViewUtils.isScanning reports
        // true is ignored.
        mButton.setOnClickListener(v -> {
            EventTracker.trackEvent("deep_clean", "button_click", null);
            if (ViewUtils.isScanning(DeepCleanActivity.this)) {
                return;
            }
            startClean();
        });
    }

    @Override
    public void onScanStart() {
        if (mScanView != null) {
            mScanView.start();
        }
        if (mButton != null) {
            // The loading text goes on the button, since getLoadingView returns it.
            startLoading(getString(R.string.text_scanning));
        }
    }

    /**
     * With showAnim true the new sum goes through updateProgress; with false it is written
     * straight to the text via setProgress.
     */
    public final void recalculateTotal(boolean showAnim) {
        List<TreeGroup> groups = adapter.groups;
        totalSize = 0;
        for (TreeGroup group : groups) {
            totalSize += group.getTotalSize();
        }
        if (showAnim) {
            updateProgress();
        } else {
            setProgress(totalSize);
        }
    }

    /**
     * The presenter can still be null if initViews never ran, so it is checked before
     * removeListener.
     */
    @Override
    public void finish() {
        // After the base finish, the scan animation stops and the presenter drops this view, so no
        // further scan callbacks reach it.
        super.finish();
        if (mScanView != null) {
            mScanView.stop();
        }
        if (presenter != null) {
            presenter.removeListener(this);
        }
        stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request codes 100 and 101 are both handled here. An empty grantResults array counts as
     * granted, since granted starts true. Only request code 100 starts the scan; a denial of either
     * shows a toast, and a toast failure is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 || requestCode == 101) {
            boolean granted = true;
            for (int result : grantResults) {
                granted = granted && (result == PackageManager.PERMISSION_GRANTED);
            }
            if (!granted) {
                try {
                    lib.ui.utils.ToastUtils.showToast(getString(R.string.has_no_permission_tip));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (requestCode == 100) {
                presenter.startScan();
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        applyStatusBarColor(R.color.colorMain);
        // The presenter must exist before attachView and startScan below, and before any
        // permission callback starts a scan.
        presenter = ServiceLocator.getFactory().create(ScanContract.class, null);
        adapter = new JunkAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every selection change in the adapter reruns updateTotalSize.
        adapter.listener = this::updateTotalSize;
        mRecyclerView.setAdapter(adapter);
        // The empty view is inflated from R.layout.empty and needs no binding.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new DefaultEmptyViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.empty, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder vh) {
            }
        });
        presenter.attachView(this, this);
        recalculateTotal(true);
        // When checkPermission returns true the scan is left to onRequestPermissionsResult, which
        // starts it only for request code 100 once all results are granted.
        if (!ViewUtils.checkPermission(this, 100)) {
            presenter.startScan();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_boost;
    }

    @Override
    public int getTitleRes() {
        return R.string.deep_clean_text;
    }

    @Override
    public Button getLoadingView() {
        return mButton;
    }

}
