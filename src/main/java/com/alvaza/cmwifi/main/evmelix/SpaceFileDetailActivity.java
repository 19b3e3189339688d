/*
 * Shows the files of one storage category, picked by the "type" intent extra, as a selectable grid
 * or list and lets the user delete the selected files. initViews gets a RecycleContract from the
 * ServiceLocator, binds the listener to it, and builds an adapter over the manager's file list for
 * that category. Selecting and deleting go through the manager, and its callbacks feed
 * updateSelectedSize and updateEmptyView. Those two methods refresh the adapter, the delete button
 * and the empty state. selectedSize is the shared state that decides whether a delete click opens
 * the dialog.
 */
package com.alvaza.cmwifi.main.evmelix;

import app.ServiceLocator;
import app.core.service.RecycleListener;
import app.core.service.RecycleContract;
import app.ui.BaseActivity;
import app.evmelix.adapter.GenericSpaceAdapter;
import app.evmelix.adapter.SpaceImageAdapter;
import app.evmelix.adapter.SpaceOtherAdapter;
import app.util.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.main.evmelix.dialog.DeleteDialog;
import com.alvaza.cmwifi.view.FixBugGridLayoutManager;
import com.alvaza.cmwifi.view.FixBugLinearLayoutManager;
import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

import lib.ui.utils.ToastUtils;
import app.util.AppUtils;

public class SpaceFileDetailActivity extends BaseActivity {

  public RecyclerView recyclerView;
  public TextView tvDelete, tvSelect;
  public LinearLayout llEmpty, llContent;
  public ImageView ivEmpty;
  public TextView tvEmpty;
  public GenericSpaceAdapter adapter;
  public int type;
  public RecycleContract evmeLixManager;
  /**
   * Last selection size passed to updateSelectedSize; zero means nothing is selected, and
   * onDeleteClick then shows a toast instead of the dialog.
   */
  public long selectedSize;
  /**
   * The manager reports to this screen through these callbacks. It is bound in initViews and
   * released in onDestroy.
   */
  public RecycleListener listener = new RecycleListener() {
    @Override
    public void onDeleted(long size) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      updateSelectedSize(0);
      updateEmptyView();
    }

    @Override
    public void onAllSelectedChanged(boolean selected) {
      if (tvSelect != null) {
        Drawable drawable =
            getDrawable(selected ? R.drawable.icon_page_selected : R.drawable.icon_page_unselected);
        // The drawable goes in the top slot, so the icon is drawn above the label.
        tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      }
      if (tvDelete != null) {
        tvDelete.setBackgroundResource(
            selected ? R.drawable.bg_btn_selected_space_list : R.drawable.bg_btn_normal_space_list);
      }
    }

    @Override
    public void onSelectedSizeChanged(long size) {
      updateSelectedSize(size);
    }
  };

  public SpaceFileDetailActivity() {
    super(0);
  }

  @Override public int getContentLayoutId() {
    return R.layout.activity_space_file_detail;
  }

  /**
   * Callers should pass 0 to 4, the categories initViews handles.
   */
  public static void start(Context context, int type) {
    Intent intent = new Intent(context, SpaceFileDetailActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  // List layouts get a divider background and no side margins; grids get 5dp side margins.
  public final void setupRecyclerViewStyle(boolean isList) {
    if (!isList) {
      recyclerView.setBackground(null);
    } else {
      recyclerView.setBackgroundResource(R.color.space_list_bottom_line_color);
    }
    final ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
    lp.leftMargin = ViewUtils.dp2px(this, isList ? 0.0F : 5.0F);
    lp.rightMargin = ViewUtils.dp2px(this, !isList ? 5.0F : 0.0F);
    recyclerView.setLayoutParams(lp);
  }

  @Override
  public void initViews() {
    recyclerView = findViewById(R.id.recyclerView);
    tvDelete = findViewById(R.id.tv_delete);
    tvSelect = findViewById(R.id.tv_select);
    llEmpty = findViewById(R.id.ll_empty);
    llContent = findViewById(R.id.ll_content);
    ivEmpty = findViewById(R.id.iv_empty);
    tvEmpty = findViewById(R.id.tv_empty);

    MyToolbar toolbar = findViewById(R.id.my_toolbar);

    // Created before the adapters below because they are filled from its file lists.
    evmeLixManager = ServiceLocator.getInstance().createInstance(RecycleContract.class, null);
    evmeLixManager.bind(this, listener);
    // A missing extra gives 0, the picture category. A value outside 0 to 4 leaves the title
    // empty, keeps the generic icon and leaves adapter null, so updateEmptyView returns early and
    // neither panel is switched.
    type = getIntent().getIntExtra("type", 0);
    String title = "";
    switch (type) {
      case 0:
        title = "图片";
        break;
      case 1:
        title = "视频";
        break;
      case 2:
        title = "音频";
        break;
      case 3:
        title = "文档";
        break;
      case 4:
        title = "不常用文件";
        break;
    }
    toolbar.setTitle(title);

    tvEmpty.setText("未发现" + title);

    // Type 4 has no case here, so it keeps this generic file icon.
    int resId = R.drawable.icon_space_file;
    switch (type) {
      case 0:
        resId = R.drawable.icon_space_picture;
        break;
      case 1:
        resId = R.drawable.icon_space_video;
        break;
      case 2:
        resId = R.drawable.icon_space_audio;
        break;
      case 3:
        resId = R.drawable.icon_space_word;
        break;
    }
    ivEmpty.setImageResource(resId);

    // Types 0 and 1 use a three-column grid, reading photo files for 0 and video files for 1.
    // Types 2 to 4 use a single-column list with the list styling.
    switch (type) {
      case 0:
      case 1:
        recyclerView.setLayoutManager(new FixBugGridLayoutManager(this, 3));
        adapter = new SpaceImageAdapter(this,
            type == 0 ? evmeLixManager.getPhotoFiles() : evmeLixManager.getVideoFiles(), type);
        setupRecyclerViewStyle(false);
        break;
      case 2:
        adapter = new SpaceOtherAdapter(evmeLixManager.getAudioFiles(), this, type);
        recyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));
        setupRecyclerViewStyle(true);
        break;
      case 3:
        adapter = new SpaceOtherAdapter(evmeLixManager.getDocumentFiles(), this, type);
        recyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));
        setupRecyclerViewStyle(true);
        break;
      case 4:
        adapter = new SpaceOtherAdapter(evmeLixManager.getApkFiles(), this, type);
        recyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));
        setupRecyclerViewStyle(true);
        break;
    }

    recyclerView.setAdapter(adapter);
    tvSelect.setOnClickListener(view -> {
      // Selects the whole category unless it is already all selected, which clears it.
      evmeLixManager.setTypeSelected(type, !evmeLixManager.isTypeAllSelected());
    });
    // Copied into an effectively final local so the click lambda can capture it.
    final String finalTitle = title;
    tvDelete.setOnClickListener(view -> {
      onDeleteClick(finalTitle, view);
    });

    // Start with no selection and pick the empty or content panel from the loaded list.
    updateSelectedSize(0);
    updateEmptyView();
  }

  /**
   * With selectedSize 0 this only shows a toast naming the category. Otherwise it opens the
   * confirm dialog, and only the positive button deletes this category's selection through the
   * manager and records the deletion.
   */
  public void onDeleteClick(String title, View view) {
    if (selectedSize == 0) {
      ToastUtils.show(this, "请选择要删除的" + title);
      return;
    }
    DeleteDialog dialog = DeleteDialog.create(this, type);
    // create returns null when the activity is finishing, so no dialog is shown.
    if (dialog == null) {
      return;
    }
    dialog.callback = (which -> {
      if (which == Dialog.BUTTON_POSITIVE) {
        evmeLixManager.deleteSelected(type);
        AppUtils.recordDelete(type);
      }
    });
    dialog.show();
  }

  /**
   * The item count is read inside a runnable posted to llContent, not right away. Exactly one of
   * the content and empty panels ends up visible.
   */
  public final void updateEmptyView() {
    if (adapter == null || llEmpty == null || llContent == null) {
      return;
    }
    llContent.post(() -> {
      llContent.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
      llEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    });
  }

  /**
   * Stores size, puts the formatted size into the delete label, refreshes the adapter and styles
   * the button. Types 0 and 1 name their category in the label, while 2 to 4 share a plain label.
   * For any other type only the field and the background change.
   */
  public final void updateSelectedSize(long size) {
    selectedSize = size;
    switch (type) {
      case 0:
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        if (tvDelete != null) {
          tvDelete.setText(
              new StringBuilder("删除选中的图片(").append(AppUtils.formatFileSize(size)).append(")").toString());
        }
        break;
      case 1:
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        if (tvDelete != null) {
          tvDelete.setText(
              new StringBuilder("删除选中的视频(").append(AppUtils.formatFileSize(size)).append(")").toString());
        }
        break;
      case 2:
      case 3:
      case 4:
        if (tvDelete != null) {
          tvDelete.setText(new StringBuilder("删除(").append(AppUtils.formatFileSize(size)).append(")").toString());
        }
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        break;
    }

    // The background depends only on size: 0 gives the normal style, which is also what onDeleted
    // produces by passing 0.
    if (tvDelete == null) {
      return;
    }
    tvDelete.setBackgroundResource(
        size > 0 ? R.drawable.bg_btn_selected_space_list : R.drawable.bg_btn_normal_space_list);
  }

  /**
   * Unregisters the listener and calls deselectType for this category as the screen goes away.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (evmeLixManager != null) {
      evmeLixManager.removeListener(listener);
      evmeLixManager.deselectType(type);
    }
  }
}
