/*
 * Shows images one per page in a ViewPager and lets the user mark them and delete the marked ones.
 * The "from" extra picks the list: 100 reads the manager's photo files, and 101 reads a bin group
 * chosen by group_position. The pager adapter draws from its own snapshot of that list, refreshed
 * on every notifyDataSetChanged, while the select toggle and the icon read the live list. Manager
 * callbacks refresh the snapshot, close the screen once nothing is left, keep the page number in
 * range and update the selected size that drives the delete button.
 */
package com.alvaza.cmwifi.main.evmelix;

import app.text.TextBuilder;
import app.ServiceLocator;
import app.core.service.RecycleContract;
import app.core.service.RecycleListener;
import app.ui.BaseActivity;
import evmelix.ImageDetailDialogListener;
import evmelix.ImageDetailPageListener;
import com.bumptech.glide.Glide;
import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;
import com.alvaza.cmwifi.main.evmelix.dialog.DeleteDialog;
import com.xy.xinye.wifi.R;
import app.util.AppUtils;
import lib.ui.utils.ToastUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */
public class ImageDetailActivity extends BaseActivity {

    public TextView tvNum;
    public ViewPager viewPager;
    public TextView btDelete;
    public ImageView ivSelect;
    public LinearLayout linSelect;

    /**
     * Start page taken from the intent; afterwards currentPosition follows the page actually
     * shown.
     */
    public int position;
    public int groupPosition;
    public RecycleContract cleanManager;
    public ImagePagerAdapter adapter;
    public int from;
    /**
     * Last size passed to updateSelectSize; zero blocks the delete dialog.
     */
    public long selectSize;
    public int currentPosition;
    public RecycleGroupBean group;
    /**
     * After initViews this is the same list object as adapter.source, not a copy.
     */
    public List<IFile> files = new ArrayList<>();

    public ImageDetailActivity() {
        super(0);
    }

    public static void start(Context context, int groupPosition, int position, int from) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("group_position", groupPosition);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_detail;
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
        linSelect = (LinearLayout) findViewById(R.id.lin_select);
        tvNum = (TextView) findViewById(R.id.tv_num);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btDelete = (TextView) findViewById(R.id.bt_delete);
        position = getIntent().getIntExtra("position", 0);
        groupPosition = getIntent().getIntExtra("group_position", 0);
        from = getIntent().getIntExtra("from", 0);
        cleanManager = ServiceLocator.getServiceFactory().getService(RecycleContract.class, null);
        // Bound before any list or group is read, and removed again in onDestroy.
        cleanManager.bind(this, cleanListener);
        if (from == 101) {
            List<RecycleGroupBean> groups = cleanManager.getGroups();
            // With no groups a new, empty RecycleGroupBean is used, so the later getList and
            // getSelectSize calls have an object to work on.
            if (groups == null || groups.size() <= 0) {
                group = new RecycleGroupBean();
            } else {
                group = groups.get(groupPosition);
            }
        }
        adapter = new ImagePagerAdapter();
        // The adapter pages through a copy of files, taken on each notifyDataSetChanged: the bin's
        // lists change on a worker thread before the main thread is told.
        files = from == 100 ? cleanManager.getPhotoFiles() : group.getList();
        adapter.source = files;
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // currentPosition gets the same start index so the counter, select icon and toggle agree
        // with the first page, e.g. position 2 shows "3/N".
        viewPager.setCurrentItem(position);
        currentPosition = position;
        updatePageNum(position);
        updateSelectSize(from == 100 ? cleanManager.getSelectedBytes() : group.getSelectSize());
        updateSelectIcon();
        viewPager.addOnPageChangeListener(new ImageDetailPageListener(this));
        linSelect.setOnClickListener(v-> {
            // For source 100 the file is toggled through the manager by type 0 and index; the
            // button size is not set here, only through onSelectedSizeChanged.
            if (from == 100) {
                cleanManager.toggleFile(0, currentPosition);
                updateSelectIcon();
            } else {
                // For other sources the file's flag is flipped directly, then the group recomputes
                // its state from that child and its select size is shown.
                IFile file = files.get(currentPosition);
                if (file != null) {
                    file.setSelect(!file.isSelect());
                    if (group != null) {
                        group.changeStateFromChild(file);
                        updateSelectSize(group.getSelectSize());
                    }
                }
                updateSelectIcon();
            }
        });
        btDelete.setOnClickListener(this::onDeleteClick);
    }

    public RecycleListener cleanListener = new RecycleListener() {

        @Override
        public void onDeleted(long freedSize) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // An empty snapshot after a deletion closes the screen, and neither the page
                // number nor the size is updated.
                if (adapter.getCount() == 0) {
                    ImageDetailActivity.this.finish();
                    return;
                } else {
                    // The shown number is clamped to the last page, e.g. currentPosition 4 with 4
                    // images left shows "4/4".
                    ImageDetailActivity.this.updatePageNum(currentPosition >= adapter.getCount() ? adapter.getCount() - 1 : currentPosition);
                }
            }
            // The freed bytes are subtracted from the last known selection, e.g. 5 MB selected and
            // 3 MB freed shows 2 MB.
            updateSelectSize(ImageDetailActivity.this.selectSize - freedSize);
            updateSelectIcon();
        }

        @Override
        public void onGroupsUpdated(List<RecycleGroupBean> groups) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    ImageDetailActivity.this.finish();
                    return;
                } else {
                    ImageDetailActivity.this.updatePageNum(currentPosition >= adapter.getCount() ? adapter.getCount() - 1 : currentPosition);
                }
            }
            // The group is fetched again by index only if groupPosition is inside the new list;
            // otherwise the previous group is kept.
            if (groups != null && !groups.isEmpty() && groupPosition >= 0 && groupPosition < groups.size()) {
                group = groups.get(groupPosition);
            }
            // A null group shows a size of zero.
            updateSelectSize(group == null ? 0 : group.getSelectSize());
            updateSelectIcon();
        }

        @Override
        public void onSelectedSizeChanged(long size) {
            // For source 100 this callback is the only place the selected size is updated.
            updateSelectSize(size);
        }

        @Override
        public void onGroupsRestored(List<RecycleGroupBean> groups) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    ImageDetailActivity.this.finish();
                    return;
                } else {
                    ImageDetailActivity.this.updatePageNum(currentPosition >= adapter.getCount() ? adapter.getCount() - 1 : currentPosition);
                }
            }
            if (groups != null && !groups.isEmpty() && groupPosition >= 0 && groupPosition < groups.size()) {
                group = groups.get(groupPosition);
            }
            updateSelectSize(group == null ? 0 : group.getSelectSize());
            updateSelectIcon();
        }
    };

    public void onDeleteClick(View view) {
        // With nothing selected a toast is shown instead of a dialog.
        if (selectSize == 0) {
            ToastUtils.show(this, "请选择要删除图片");
            return;
        }
        DeleteDialog dialog = null;
        if (from == 100) {
            dialog = DeleteDialog.create(this, 0);
            // If the dialog cannot be created, the click does nothing.
            if (dialog == null) return;
            // For source 100, only the positive button acts, and it asks the manager to delete the
            // selected photos (type 0). Dismissing or cancelling does nothing.
            dialog.callback = (which) -> {
                if (which == Dialog.BUTTON_POSITIVE) {
                    cleanManager.deleteSelected(0);
                }
            };
        } else {
            dialog = DeleteDialog.createFromRecycle(this);
            if (dialog == null) return;
            // For the other source, the dialog's answer is handled by an ImageDetailDialogListener
            // given this activity.
            dialog.callback = new ImageDetailDialogListener(this);
        }
        dialog.show();
    }

    public final void updateSelectSize(long size) {
        this.selectSize = size;
        if (btDelete != null) {
            // The label carries the size formatted by AppUtils.formatSize; the background switches
            // to the selected style only when the size is above zero.
            btDelete.setText(TextBuilder.begin("删除选中的图片 (").append(AppUtils.formatSize(size)).append(")").toString());
            btDelete.setBackgroundResource(size > 0 ? R.drawable.bg_btn_selected_space_list : R.drawable.bg_btn_normal_space_img_detail);
        }
    }

    /**
     * index is zero-based and shown one-based, e.g. index = 2 with 10 files shows "3/10". The
     * count is re-read from the source rather than from files.
     */
    public final void updatePageNum(int index) {
        if (tvNum != null) {
            int count = (from == 100 ? cleanManager.getPhotoFiles() : group.getList()).size();
            tvNum.setText((index + 1) + "/" + count);
        }
    }

    public final void updateSelectIcon() {
        if (ivSelect != null) {
            // The index is checked against files first, so an empty or shorter list shows the
            // unselected icon instead of throwing.
            boolean isSelected = currentPosition >= 0 && files != null
                    && files.size() > currentPosition
                    && files.get(currentPosition).isSelect();
            ivSelect.setImageResource(isSelected ? R.drawable.icon_selected : R.drawable.icon_unselected);
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Snapshot the pages are drawn from; getCount reads its size.
         */
        public List<IFile> files;
        /**
         * Live list to copy from; it must be set before the first notifyDataSetChanged, because
         * copying a null list throws.
         */
        public List<IFile> source;

        public ImagePagerAdapter() {
            files = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public void notifyDataSetChanged() {
            files = new ArrayList<>(source);
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the ImageView itself, which is what instantiateItem returns.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page on each
            // notifyDataSetChanged, so removed images do not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageDetailActivity.this);
            ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);
            // Source 100 loads each file's getPath; other sources load its getDeletePath.
            String path = from == 100 ? files.get(position).getPath() : files.get(position).getDeletePath();
            Glide.with(ImageDetailActivity.this)
                    .load(path)
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }
    }
}
