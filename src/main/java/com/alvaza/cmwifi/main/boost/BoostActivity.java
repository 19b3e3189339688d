/*
 * Runs the phone boost screen through a BoostContract presenter: initViews attaches this view and
 * starts the scan, onScanFinished turns the loading button into the boost button, onKillFinished
 * moves on to the animation, and finish detaches the view. Each app row is a CleanGroupNode whose
 * shown flag serves as its select state, so the row icons and the selected-size label both read
 * that one flag. During the scan the button doubles as the loading view.
 */
package com.alvaza.cmwifi.main.boost;

import app.ServiceLocator;
import app.boost.scan.BoostContract;
import app.boost.scan.BoostView;
import app.clean.group.CleanGroupNode;
import app.ui.TransitionActivity;
import app.ui.header.HeaderAdapter;
import app.ui.header.HeaderViewHolder;
import app.util.AppUtils;
import app.util.ViewUtils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.ScanView;
import com.xy.xinye.wifi.R;

/**
 * Phone boost: lists the installed apps BoostPresenter finds, with their sizes, all selected at
 * first. The button stops the selected ones, then the boost animation (type 1) plays.
 */
public class BoostActivity extends TransitionActivity implements BoostView {

    public RecyclerView mRecyclerView;
    public Button mButton;
    public TextView mTvValue;
    public TextView mTvSymbol;
    public TextView mTvSelectedSize;
    public ConstraintLayout mClRoot;
    public ScanView mScanView;
    public DoorBellAnimal doorBellAnimal;

    /**
     * Target of the counting value, handed over by getTargetProgress; a positive value also
     * decides whether the sweep band is shown once the scan ends.
     */
    public long totalSize;
    /**
     * Set only in onScanFinished; until then the button stays the loading view and
     * updateCountLabel leaves its enabled state alone.
     */
    public boolean scanFinished;
    public AppAdapter adapter;
    public BoostContract presenter;

    @Override
    public long getTargetProgress() {
        return totalSize;
    }

    @Override
    public void setProgress(long progress) {
        this.progress = progress;
        // formatSize splits the byte count in two: the first element goes to the number view, the
        // second to the unit view.
        String[] values = ViewUtils.formatSize(progress);
        mTvValue.setText(values[0]);
        mTvSymbol.setText(values[1]);
    }

    /**
     * Counts the value up to totalSize and shows the size of the selected apps; once the scan is
     * done, the button works only while an app is selected.
     */
    public void updateCountLabel() {
        updateProgress();
        long selected = 0;
        // A node counts only while its shown flag is set, the same flag that picks the row's check
        // icon; with nothing selected, the label shows the formatted size of 0.
        for (CleanGroupNode node : adapter.items) {
            if (node.isShown()) {
                selected += node.computeSize(this);
            }
        }
        mTvSelectedSize.setVisibility(View.VISIBLE);
        mTvSelectedSize.setText(getString(R.string.format_selected_size, AppUtils.formatSize(selected)));
        if (scanFinished) {
            mButton.setEnabled(selected > 0);
        }
    }

    public void onScanFinished() {
        scanFinished = true;
        stopLoading();
        mScanView.stop();
        startLayoutTransition(mClRoot, mScanView, totalSize > 0);
        mButton.setText(R.string.boost_text);
        // The click disables the button before calling startKill, so a second tap cannot start
        // another kill while the first is running.
        mButton.setOnClickListener(v -> {
            mButton.setEnabled(false);
            presenter.startKill();
        });
        updateCountLabel();
        // The sweep band is sized to the button and shown only when there is something to boost;
        // making it visible also starts its animation if it is attached.
        if (totalSize > 0) {
            matchSize(doorBellAnimal, mButton);
            doorBellAnimal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected apps are stopped and their rows removed: the boost animation follows.
     */
    public void onKillFinished() {
        // Passes the screen's from value on to the animation screen, then closes this one so Back
        // does not return to it.
        CourseAnimActivity.startCourseAnim(this, 1, getFrom());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        stopLoading();
        // presenter is still null when finish runs before initViews has created it, hence the
        // check.
        if (presenter != null) {
            presenter.removeListener(this);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        applyStatusBarColor(R.color.colorMain);
        mRecyclerView = findViewById(R.id.recycler_view);
        mButton = findViewById(R.id.button);
        mTvValue = findViewById(R.id.tv_value);
        mTvSymbol = findViewById(R.id.tv_symbol_percent);
        mTvSelectedSize = findViewById(R.id.tv_selected_size);
        mClRoot = findViewById(R.id.cl_root);
        mScanView = findViewById(R.id.scan_view);
        doorBellAnimal = findViewById(R.id.door);
        adapter = new AppAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Shows zero until the counting value starts to move.
        setProgress(0);
        presenter = ServiceLocator.getFactory().create(BoostContract.class, null);
        presenter.attachView(this, this);
        // The scan circle and the loading state start before the scan itself, and onScanFinished
        // stops both.
        mScanView.start();
        startLoading(getString(R.string.text_scanning));
        presenter.startScan();
    }

    @Override
    public Button getLoadingView() {
        return mButton;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_boost;
    }

    @Override
    public int getTitleRes() {
        return R.string.boost_text;
    }

    /**
     * One row per app: icon, name, size and its select state, which a click on it toggles.
     */
    public class AppAdapter extends HeaderAdapter<CleanGroupNode> {

        @Override
        public HeaderViewHolder createViewHolder(View v) {
            return new AppViewHolder(v);
        }

        @Override
        public int getItemLayout(int type) {
            return R.layout.item_clean_level_1;
        }

        @Override
        public void bindItem(HeaderViewHolder holder, int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            CleanGroupNode node = items.get(position);
            viewHolder.icon.setImageDrawable(node.getIcon());
            viewHolder.name.setText(node.getDisplayName(BoostActivity.this));
            viewHolder.size.setText(AppUtils.formatSize(node.computeSize(BoostActivity.this)));
            viewHolder.select.setImageResource(node.isShown() ? R.drawable.ic_selected : R.drawable.ic_select_none);
            // Flips the node's flag, then redraws this row and the selected-size label;
            // getAdapterPosition is read at click time because the row may have moved since it was
            // bound.
            viewHolder.itemView.setOnClickListener(v -> {
                node.setShown(!node.isShown());
                notifyItemChanged(viewHolder.getAdapterPosition());
                updateCountLabel();
            });
        }
    }

    public static class AppViewHolder extends HeaderViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final ImageView select;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            size = itemView.findViewById(R.id.tv_size);
            select = itemView.findViewById(R.id.iv_select_state);
        }
    }
}
