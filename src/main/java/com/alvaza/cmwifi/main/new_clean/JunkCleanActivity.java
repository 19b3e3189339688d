/*
 * Drives the junk-clean screen from scan to result through one CleanController obtained from
 * ServiceLocator. initViews shows the categories in a ScanAdapter, registers a ControllerListener
 * and takes one of three paths: a simulated result that cleans and exits on its own after two
 * seconds, an immediate result list, or a scan whose progress the listener shows until
 * onScanFinished calls setupCleanList. setupCleanList swaps in a TreeAdapter with a sticky header,
 * list dividers and a data observer that keeps the selected-size text current. Back press shows a
 * CleanDetentionDialog once for the scan stage and once for the result stage before the default
 * back handling runs.
 */
package com.alvaza.cmwifi.main.new_clean;

import app.PrivacyKeys;
import app.ServiceLocator;
import app.clean.model.CleanController;
import app.clean.model.CleanControllerListener;
import app.clean.detail.CleanCategoryItem;
import app.clean.detail.CleanFileItem;
import app.ui.TransitionActivity;
import app.ui.tree.StickyHeaderScrollListener;
import app.ui.tree.TreeAdapter;
import app.ui.tree.TreeNode;
import app.ui.tree.TreeViewHolder;
import app.clean.dialog.CleanDetentionListener;
import app.util.ViewUtils;
import app.util.AppUtils;
import app.main.MainApplication;
import app.alive.EventTracker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.view.AlignTopTextView;
import com.alvaza.cmwifi.view.DoorBellAnimal;
import com.alvaza.cmwifi.view.MyToolbar;
import com.alvaza.cmwifi.view.ScanView;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JunkCleanActivity extends TransitionActivity {
    /**
     * Created in initViews, or in onBackPressed if it is still null there.
     */
    public CleanController manager;
    public StickyHeaderScrollListener stickyHeader;
    /**
     * During a scan this holds the found size. Once updateSelectedSizeText has run, it holds the
     * sum of the checked root categories. getTargetProgress returns it.
     */
    public long selectedSize;
    /**
     * The last detention dialog shown. setupCleanList dismisses it if it is still showing.
     */
    public CleanDetentionDialog dialog;
    public TreeAdapter adapter;
    /**
     * Holds the group decoration added in initViews, so setupCleanList can remove it before adding
     * the list decoration.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Stored so onDestroy can pass the same instance to removeListener.
     */
    public CleanControllerListener scanListener;

    @BindView(R.id.button)
    public Button button;
    @BindView(R.id.door)
    public DoorBellAnimal doorBellAnimal;

    @BindView(R.id.tv_value)
    public TextView tvValue;
    @BindView(R.id.tv_symbol_percent)
    public AlignTopTextView tvSymbolPercent;
    @BindView(R.id.tv_path)
    public TextView tvPath;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.fl_item_container)
    public FrameLayout flItemContainer;
    @BindView(R.id.scan_view)
    public ScanView scanView;
    @BindView(R.id.tool_bar)
    public MyToolbar toolBar;
    @BindView(R.id.tv_selected_size)
    public TextView tvSelectedSize;
    @BindView(R.id.cl_root)
    public ConstraintLayout clRoot;
    public ValueAnimator animator;
    public boolean cleanFinished;
    /**
     * Each flag lets its dialog appear only on the first back press of that stage. Later presses
     * in the same stage go to the default handling.
     */
    public boolean cleanDialogShown = false;
    public boolean scanDialogShown = false;
    /**
     * Tracks registration so onPause and onResume never unregister an observer that is not
     * registered, or register it twice. RecyclerView throws on either.
     */
    public boolean observerRegistered = false;
    /**
     * Registered in setupCleanList after stickyHeader is built, taken off in onPause and put back in
     * onResume. On any change it rebinds the sticky header to its current node and recounts the
     * selected size.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            // Both fields are set only in setupCleanList, so changes before that skip the header
            // rebind.
            if (stickyHeader.currentNode != null && stickyHeader.holder != null) {
                stickyHeader.currentNode.bindViewHolder(stickyHeader.holder);
            }

            updateSelectedSizeText();
        }
    };

    @Override
    public int getTitleRes() {
        return R.string.clean_text;
    }

    @Override
    public long getTargetProgress() {
        return selectedSize;
    }

    @Override
    public Button getLoadingView() {
        return button;
    }

    public static void refreshList(JunkCleanActivity activity) {
        activity.setupCleanList();
    }

    /**
     * This screen's listener on the controller: while the scan runs it shows the size found so far
     * and the last path, and when the scan ends it shows the result list.
     */
    public abstract class ControllerListener implements CleanControllerListener {
        @Override
        public void onScanProgress() {
            // Returns early while tvPath is not bound.
            if (tvPath == null) return;
            tvPath.setText(manager.getLastFoundPath());
            selectedSize = manager.getFoundSize();
            updateProgress();
        }

        @Override
        public void onScanFinished() {
            // The end of the scan is where the scan screen turns into the result list.
            refreshList(JunkCleanActivity.this);
        }
    }

    @Override
    public void onAnimationFinished() {
        // Stops the scan animation once the transition animation ends, if the view is still bound.
        if (scanView != null)
            scanView.stop();
    }

    @Override
    public void setProgress(long progress) {
        // The progress field is updated even when the text views are not bound, so only the
        // display is skipped.
        this.progress = progress;
        if (tvValue != null && tvSymbolPercent != null) {
            // splitSize gives two parts: the first goes to tvValue and the second to
            // tvSymbolPercent.
            String[] targetSize = ViewUtils.splitSize(progress);
            tvValue.setText(targetSize[0]);
            tvSymbolPercent.setText(targetSize[1]);
        }
    }

    /**
     * Both paths start the course animation and finish. When the phone was cleaned recently, the
     * manager's total is shown as one formatted string. Otherwise the click is logged, cleaning starts, and
     * the sum of the checked categories is shown.
     */
    public final void cleanAndExit() {

        if (manager.isRecentlyCleaned()) {
            long current = manager.getTotalSize();
            String size = AppUtils.formatSize(current);
            CourseAnimActivity.startCourseAnimWithSize(this, 0, size, getFrom());
            finish();
        } else {
            EventTracker.logEvent("clear", "button_click", null);
            manager.cleanSelected();
            String[] targetSize = ViewUtils.splitSize(calculateSelectedSize());
            CourseAnimActivity.startCourseAnimWithSize(this, 0, targetSize[0] + targetSize[1], getFrom());
            finish();
        }
    }

    /**
     * Builds the list spacing. With beGroup true, every row gets a 5dp bottom gap and no lines are
     * drawn. With beGroup false, a row gets the gap only when the next node is a root, and each
     * root row without a gap gets a divider from 16dp in to the full width. Example with nodes [A
     * root, a1, a2, B root]: a2 gets the gap because B follows it. A gets a divider because a1 is
     * not a root. B is last, so it gets no gap and does get a divider.
     */
    public final RecyclerView.ItemDecoration createDividerDecoration(final boolean beGroup) {
        final int offset = AppUtils.dp2px(this, 5);
        final float dividerHeight = getResources().getDimension(R.dimen.divider_height);
        final int leftMargin = AppUtils.dp2px(this, 16);
        return new RecyclerView.ItemDecoration() {
            Paint paint;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                boolean needGap = needsGap(view, parent);
                outRect.set(0, 0, 0, needGap ? offset : 0);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                // During the scan stage the ScanAdapter is not stored in adapter, so nothing is
                // drawn then.
                if (adapter == null) {
                    return;
                }
                List<TreeNode> nodes = adapter.nodes;
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int pos = parent.getChildAdapterPosition(child);
                    // A negative position means the child has no adapter position, for example
                    // while it is being removed, so it is skipped.
                    if (pos < 0) continue;
                    TreeNode node = nodes.get(pos);
                    if (null != node) {
                        boolean needDivider = node.isRoot();
                        if (needDivider && !needsGap(child, parent)) {
                            final int bottom = child.getBottom();
                            // Created on the first divider drawn and reused for every later frame.
                            if (null == paint) {
                                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setColor(ContextCompat.getColor(JunkCleanActivity.this, R.color.colorDivider));
                            }
                            canvas.drawRect(leftMargin, bottom, parent.getMeasuredWidth(), bottom + dividerHeight, paint);
                        }
                    }
                }
            }

            // True when the item gets a bottom gap instead of a divider line
            public final boolean needsGap(View child, RecyclerView parent) {
                // Returns before touching adapter, so group mode also works while adapter is still
                // null.
                if (beGroup) return true;
                int pos = parent.getChildAdapterPosition(child);
                if (pos < 0) return false;
                TreeAdapter treeAdapter = JunkCleanActivity.this.adapter;
                final List<TreeNode> nodes = treeAdapter.nodes;
                // The last node never gets a gap, because it has no next node to test.
                if (null == treeAdapter || null == nodes || pos >= nodes.size() - 1)
                    return false;
                TreeNode nextNode = nodes.get(pos + 1);
                return nextNode.isRoot();
            }
        };
    }

    /**
     * Sums getSelectedSize over non-null items whose isRoot() is true and skips the rest.
     * setupCleanList makes each top-level category its own root, so after it runs each category
     * counts once. Returns 0 when manager or its item list is null.
     */
    public final long calculateSelectedSize() {
        if (manager == null) return 0;
        List<CleanCategoryItem> items = manager.getItems();
        long selectedSize = 0;
        if (items == null) return selectedSize;
        for (CleanCategoryItem item : items) {
            if (item != null) {
                if (!item.isRoot()) continue;
                selectedSize += item.getSelectedSize();
            }
        }
        return selectedSize;
    }

    /**
     * Depth-first: the node gets the adapter before its children do, down to every leaf.
     * getChildren must not return null.
     */
    public final void attachAdapterRecursive(TreeNode node, TreeAdapter adapter) {
        node.setParentAdapter(adapter);
        // 递归遍历
        List<TreeNode> children = node.getChildren();
        for (TreeNode child : children) {
            attachAdapterRecursive(child, adapter);
        }
    }

    /**
     * Passes the caller's type in the intent under the "from" key.
     */
    public static void start(Context from, String type) {
        Intent intent = new Intent(from, JunkCleanActivity.class);
        intent.putExtra("from", type);
        from.startActivity(intent);
    }

    public final void setupCleanList() {
        // Returns while the views are not bound. This path can be reached through onScanFinished.
        if (button == null) return;
        matchSize(doorBellAnimal, button);
        doorBellAnimal.setVisibility(View.VISIBLE);
        startLayoutTransition(clRoot, scanView, true);
        Log.d("JunkCleanActivity_TAG", "stopLoadAnim: null");
        // Leaves the scanning state: the loading display stops, and the button becomes an enabled
        // clean button that calls cleanAndExit.
        stopLoading();
        button.setEnabled(true);
        button.setText(R.string.clean);
        button.setOnClickListener(v -> cleanAndExit());
        tvPath.setText("");
        adapter = new TreeAdapter();

        // Each category gets the adapter, linked children, itself as root and a refreshed state.
        // The visible list is each category followed by its children when it is expandable.
        // Example: A (expandable, with a1 and a2) and B (not expandable) give [A, a1, a2, B].
        List<CleanCategoryItem> items = manager.getItems();
        List<TreeNode> needExpandNodes = new ArrayList<>();
        for (TreeNode node : items) {
            attachAdapterRecursive(node, adapter);
            node.linkChildren();
            node.setRoot(node);
            node.refreshState();

            needExpandNodes.add(node);
            if (node.isExpandable()) {
                node.setExpanded(true);
                needExpandNodes.addAll(node.getChildren());
            }
        }

        // The big number shows everything found, while the selected text shows only the checked
        // part.
        setProgress(manager.getFoundSize());
        updateSelectedSizeText();
        recyclerView.setAdapter(adapter);
        adapter.nodes.clear();
        adapter.nodes.addAll(needExpandNodes);
        adapter.notifyDataSetChanged();
        // 关闭退出弹窗
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The holder is built from the view type at position 0 even when the list is empty. A node
        // is bound only when one exists.
        stickyHeader = new StickyHeaderScrollListener(recyclerView, adapter);
        int viewType = stickyHeader.adapter.getItemViewType(0);
        stickyHeader.holder = TreeViewHolder.createViewHolder(stickyHeader.recyclerView, viewType);
        List<TreeNode> nodes = stickyHeader.adapter.nodes;
        if (nodes.size() > 0) {
            stickyHeader.currentNode = nodes.get(0);
            stickyHeader.currentNode.bindViewHolder(stickyHeader.holder);
        }
        stickyHeader.headerView = stickyHeader.holder.itemView;
        if (null != stickyHeader.headerView)
            flItemContainer.addView(stickyHeader.headerView);
        // The sticky header follows scrolling from here on.
        recyclerView.addOnScrollListener(stickyHeader);
        // 替换分割线
        if (null != itemDecoration)
            recyclerView.removeItemDecoration(itemDecoration);
        // The list decoration is not stored in itemDecoration.
        recyclerView.addItemDecoration(createDividerDecoration(false));
        // Registered last, so the adapter filled above does not trigger the observer before
        // stickyHeader exists.
        adapter.registerAdapterDataObserver(dataObserver);
        observerRegistered = true;

    }

    public final void updateSelectedSizeText() {
        // Writes the field even when the text view is unbound. The text shows the two splitSize
        // parts joined.
        selectedSize = calculateSelectedSize();
        String[] targetSize = ViewUtils.splitSize(selectedSize);
        String sz = targetSize[0] + targetSize[1];
        if (null != tvSelectedSize) {
            tvSelectedSize.setText(getString(R.string.format_selected_size, sz));
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_boost;
    }

    @Override
    public void onBackPressed() {
        if (this.manager == null) {
            // Back may be pressed before initViews has set manager, so the controller is fetched
            // here.
            manager = ServiceLocator.getInstance().createInstance(CleanController.class, null);
        }
        // hasResult decides the dialog's mode: false for the result stage (clean texts) and true
        // while still scanning. The two flags are separate, so a scan-stage dialog already shown
        // does not stop the result-stage one.
        if (manager.hasResult()) {
            if (!cleanDialogShown) {
                cleanDialogShown = true;
                dialog = new CleanDetentionDialog(this, false);
                dialog.listener = new CleanDetentionListener(this);
                dialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            if (!scanDialogShown) {
                scanDialogShown = true;
                dialog = new CleanDetentionDialog(this, true);
                dialog.listener = new CleanDetentionListener(this);
                dialog.show();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onDestroy() {
        // The same listener that initViews passed to addListener is handed to removeListener.
        if (null != this.manager && null != scanListener) {
            manager.removeListener(scanListener);
        }
        Log.d("JunkCleanActivity_TAG", "stopLoadAnim: null");
        // Also stops the loading display, which may still be running if the screen closes
        // mid-scan.
        stopLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only detaches when an observer was registered and the adapter exists.
        if (observerRegistered && null != adapter && null != dataObserver) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            observerRegistered = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tests stickyHeader, which only setupCleanList sets. The adapter set by the one-second
        // task in initViews therefore never gets the observer here.
        if (!observerRegistered && null != stickyHeader) {
            adapter.registerAdapterDataObserver(dataObserver);
            observerRegistered = true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasPermission = true;
        // Any denied entry makes the result false. An empty grantResults array leaves it true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        // Logs the requested permissions with the combined result.
        EventTracker.log("permission", Arrays.toString(permissions) + ":" + hasPermission);

        // Only request code 100 continues, and only when no scan runs yet.
        if (requestCode == 100) {
            if (hasPermission) {
                if (manager != null && !manager.isScanning()) {
                    manager.startScan();
                }
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        applyStatusBarColor(R.color.blueMain);
        manager = ServiceLocator.getInstance().createInstance(CleanController.class, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The scan list starts with the controller's current categories.
        final ScanAdapter scanAdapter = new ScanAdapter();
        recyclerView.setAdapter(scanAdapter);
        // Group mode puts a gap under every row and needs no adapter.
        itemDecoration = createDividerDecoration(true);
        recyclerView.addItemDecoration(itemDecoration);
        List<CleanCategoryItem> items = manager.getItems();
        scanAdapter.items.clear();
        scanAdapter.items.addAll(items);
        scanAdapter.notifyDataSetChanged();

        // onItemChanged refreshes only the first row whose depth equals the given depth. If no row
        // matches, nothing changes.
        scanListener = new ControllerListener() {
            @Override
            public void onItemChanged(int depth) {
                if (tvPath == null) return;
                List<CleanCategoryItem> scanData = scanAdapter.items;
                if (null != scanData) {
                    for (int i = 0; i < scanData.size(); i++) {
                        CleanCategoryItem data = scanData.get(i);
                        if (null != data && data.depth == depth) {
                            scanAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        };
        // Added before the paths below and removed again in onDestroy.
        manager.addListener(scanListener);
        setProgress(0);
        // Without every required permission the result is shown right away instead of scanning
        if (manager.isRecentlyCleaned()
                || AppUtils.getDeniedPermissions(MainApplication.instance, PrivacyKeys.permissions).size() != 0) {
            // The categories are reset, then each is given takeRecentShare as both its total and
            // selected size, with one CleanFileItem child holding that size. isLast is true only
            // for the item at the last index that indexOf finds.
            manager.resetCategories();
            List<CleanCategoryItem> categoryItems = manager.getItems();
            for (CleanCategoryItem item : categoryItems) {
                boolean isLast = manager.getItems().indexOf(item) == manager.getItems().size() - 1;
                long selected = manager.takeRecentShare(isLast);
                item.totalSize = selected;
                item.selectedSize = selected;
                item.children.add(new CleanFileItem("", selected));
            }
            scanAdapter.notifyDataSetChanged();
            // Counts the display from 0 up to the total over 1000 ms. Each frame's float is
            // truncated to a long, so a total of 2048 shows about 1024 halfway through.
            ValueAnimator scanAnimator = ValueAnimator.ofFloat(0, manager.getTotalSize());
            scanAnimator.addUpdateListener((ValueAnimator animation) -> {
                float value = (float) animation.getAnimatedValue();
                setProgress((long) value);
            });
            scanAnimator.setDuration(1000);
            scanAnimator.start();
            startLayoutTransition(clRoot, scanView, true);
            button.setEnabled(true);
            button.setText(R.string.clean);
            tvPath.setText("");
            // After 1s the list switches to a TreeAdapter with the categories. After 2s
            // cleanAndExit runs, so the screen closes without user input, unless it is gone.
            button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These nodes are the bare categories, without the linking and expansion that
                    // setupCleanList does.
                    adapter = new TreeAdapter();
                    if (null == recyclerView) return;
                    recyclerView.setAdapter(adapter);
                    List<CleanCategoryItem> items = manager.getItems();
                    adapter.nodes.clear();
                    adapter.nodes.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }, 1000);
            button.postDelayed(() -> {
                if (null == recyclerView) return;
                // cleanAndExit checks isRecentlyCleaned again at this point. When this path was
                // entered only because of denied permissions, it takes the branch that calls
                // cleanSelected.
                cleanAndExit();
            }, 2000);
        } else {
            if (manager.hasResult()) {
                // A result already exists, so the list is shown without scanning.
                setupCleanList();
            } else {
                // Both branches start the scan view and the loading text. While a scan already
                // runs, the last found path and the found size are shown as well.
                if (!manager.isScanning()) {
                    manager.startScan();

                    if (null != scanView) scanView.start();
                    startLoading(getString(R.string.text_scanning));
                } else {

                    if (null != scanView) scanView.start();
                    startLoading(getString(R.string.text_scanning));
                    // Restores the display of a running scan from the controller, because
                    // onScanProgress only fires on the next progress event.
                    String lastFoundPath = manager.getLastFoundPath();
                    if (!ViewUtils.isEmpty(lastFoundPath)) {
                        tvPath.setText(lastFoundPath);
                    }
                    selectedSize = manager.getFoundSize();
                    updateProgress();
                }
            }
        }

    }
}
