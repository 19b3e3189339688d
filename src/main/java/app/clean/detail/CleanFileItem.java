/*
 * Lower rows of the cleanup tree: an app, file, folder or APK entry with its own size, or a child
 * file under one. Binding picks the icon and name from mode, or from the child branch, then shows
 * the selected/total size and a three-state check. A check click changes this node and its
 * children, then walks up through propagateSelection so ancestors refresh and the top node
 * recounts sizes, and finally redraws the adapter. A row click either toggles expansion or opens
 * CleanDetailDialog with a DetailClickHandler.
 */
package app.clean.detail;

import app.util.AppUtils;
import app.ui.tree.BaseTreeNode;
import app.ui.tree.TreeNode;
import app.ui.tree.TreeViewHolder;
import app.util.ViewUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.main.new_clean.CleanDetailDialog;
import com.xy.xinye.wifi.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class CleanFileItem extends BaseTreeNode {

    /**
     * Every constructor sets this equal to totalSize, so new items count as fully selected.
     */
    public long selectedSize;
    public long totalSize;
    public String appName;
    public String path;
    public String originalPath;
    /**
     * Picks how a non-child row is drawn. 0 is an app looked up by path, 1 a file, 2 a folder and
     * 3 an APK read from originalPath. 4 is an app shown only when path is set, and it opens no
     * detail dialog.
     */
    public int mode;
    /**
     * Marks a deepest row: it uses the level 2 layout, a plain file icon, and always counts as a
     * leaf in updateSelectedSize.
     */
    public boolean isChild;

    public CleanFileItem(String path, List<CleanFileItem> children, long totalSize) {
        this.path = path;
        this.totalSize = totalSize;
        this.selectedSize = totalSize;
        this.children.addAll(children);
    }
    /**
     * The ApplicationInfo argument is not kept. Only the path, stored as originalPath, and the
     * size are.
     */
    public CleanFileItem(String path, ApplicationInfo applicationInfo, long totalSize) {
        this.originalPath = path;
        this.totalSize = totalSize;
        this.selectedSize = totalSize;
    }
    public CleanFileItem(String path, long totalSize) {
        this.path = path;
        this.totalSize = totalSize;
        this.selectedSize = totalSize;
    }
    public CleanFileItem(String path, String appName, long totalSize) {
        this.originalPath = path;
        this.appName = appName;
        this.totalSize = totalSize;
        this.selectedSize = totalSize;
    }

    @Override
    public void bindViewHolder(TreeViewHolder holder) {
        if (isChild) {
            holder.setImageResource(R.id.iv_icon, R.drawable.icon_file);
            holder.setText(R.id.tv_name, this.appName);
        } else {
            if (mode == 0) {
                // path is the lookup key for AppUtils. A null icon falls back to the default
                // drawable, and an empty name falls back to the unknown-name string.
                Drawable drawable = AppUtils.getAppIcon(holder.itemView.getContext(), path);
                if (drawable != null) {
                    holder.setImageDrawable(R.id.iv_icon, drawable);
                } else {
                    holder.setImageResource(R.id.iv_icon, R.drawable.virus_default);
                }
                String applicationName = AppUtils.getAppName(holder.itemView
                        .getContext(), path);
                if (!TextUtils.isEmpty(applicationName)) {
                    holder.setText(R.id.tv_name, applicationName);
                } else {
                    ((TextView) holder.getView(R.id.tv_name)).setText(R.string.unknow);
                }
            } else if (mode == 1) {
                holder.setImageResource(R.id.iv_icon, R.drawable.icon_file);
                holder.setText(R.id.tv_name, this.appName);
            } else if (mode == 2) {
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_dir);
                holder.setText(R.id.tv_name, this.appName);
            } else if (mode == 3) {
                Context context = holder.itemView.getContext();
                PackageManager pm = context.getPackageManager();
                // Reads the APK file at originalPath without installing it. A null result means it
                // could not be parsed, and the default icon is used.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(this.originalPath, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    try {
                        Drawable loadIcon = applicationInfo.loadIcon(pm);
                        holder.setImageDrawable(R.id.iv_icon, loadIcon);
                    } catch (OutOfMemoryError e) {
                        holder.setImageDrawable(R.id.iv_icon, context.getDrawable(R.drawable.virus_default));
                    }
                } else {
                    holder.setImageDrawable(R.id.iv_icon, context.getDrawable(R.drawable.virus_default));
                }
                holder.setText(R.id.tv_name, ViewUtils.getApkLabel(holder.itemView.getContext(), originalPath));
            } else if (mode == 4) {
                // With an empty path, neither icon nor name is set on this bind.
                if (!TextUtils.isEmpty(path)) {
                    holder.setImageDrawable(R.id.iv_icon, AppUtils.getAppIcon(holder.itemView.getContext(), path));
                    holder.setText(R.id.tv_name, AppUtils.getAppName(holder.itemView.getContext(), path));
                }
            }
        }
        String[] selectedSizeStr = ViewUtils.splitSize(selectedSize);
        String[] totalSizeStr = ViewUtils.splitSize(totalSize);
        holder.setText(R.id.tv_size, selectedSizeStr[0] + selectedSizeStr[1] + "/" + totalSizeStr[0] + totalSizeStr[1]);

        int imageResId;
        switch (this.state) {
            case 1:
                imageResId = R.drawable.ic_select_none;
                break;
            case 0:
                imageResId = R.drawable.ic_selected;
                break;
            default:
                imageResId = R.drawable.ic_select_part;
                break;
        }
        holder.setImageResource(R.id.iv_select_state, imageResId);
        holder.getView(R.id.iv_select_state).setOnClickListener(this::onCheckClick);
        holder.itemView.setOnClickListener(this::onItemClick);
    }

    public void onCheckClick(View view) {
        // Same cycle as the category row: partial and unselected become selected, and selected
        // becomes unselected, children included.
        if (this.state == 2) {
            setSelected(true, true);
        } else if (this.state == 0) {
            setSelected(false, true);
        } else {
            setSelected(true, true);
        }
        // Runs before the redraw so that ancestor check icons and the top node's sizes are current
        // when rows rebind.
        propagateSelection();
        RecyclerView.Adapter<?> adapter = this.parentAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(View view) {
        // Nodes with children only expand or collapse, and mode 4 leaves open nothing.
        if (isExpandable()) {
            setChildrenExpanded(!expanded);
        } else if (mode != 4) {
            // The cast requires the row's context to be an AppCompatActivity. The flag passed is
            // false only for APK entries (mode 3). The presenter is attached after show.
            CleanDetailDialog cleanDetailDialog = new CleanDetailDialog((AppCompatActivity) view.getContext(), mode != 3, this);
            cleanDetailDialog.show();
            cleanDetailDialog.presenter = new DetailClickHandler(this, view);
        }
    }

    // Pushes this node's selection change up to its parent
    @Override
    public void propagateSelection() {
        // Recursion stops at the first top-level ancestor, which recounts its selected bytes with
        // updateSelectedSize.
        TreeNode parentNode = this.parent;
        if (parentNode != null) {
            parentNode.refreshState();
            if (!parentNode.isRoot()) {
                parentNode.propagateSelection();
            } else {
                // Only this top node recounts, and its updateSelectedSize recurses through the
                // subtree, so intermediate nodes get their sizes from that one pass.
                parentNode.updateSelectedSize();
            }
        }
    }

    @Override
    public void linkChildren() {
        // Null children are skipped. Each child gets this node through setParent before its own
        // reset.
        for (TreeNode treeNode : children) {
            if (treeNode == null) {
                continue;
            }
            treeNode.setParent(this);
            treeNode.linkChildren();
        }
    }

    @Override
    public void updateSelectedSize() {
        long selected = 0;
        // Child rows and childless items are leaves that count their whole totalSize unless
        // unchecked. Example: totalSize 500 gives 500 in state 0 and 0 in state 1.
        if (isChild || getChildCount() == 0) {
            if (this.state != 1) {
                selected = this.totalSize;
            }
            this.selectedSize = selected;
            return;
        }
        // When there are children, this item's own totalSize is ignored, and the result is the sum
        // over children whose state is not 1.
        for (TreeNode treeNode : children) {
            treeNode.updateSelectedSize();
            if (treeNode.getState() != 1) {
                selected += treeNode.getSelectedSize();
            }
        }
        this.selectedSize = selected;
    }

    @Override
    public long getSelectedSize() {
        return this.selectedSize;
    }

    @Override
    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public int getViewType() {
        // Child rows use the deeper layout, and every other file item uses the middle-level one.
        if (isChild) {
            return R.layout.item_clean_level_2;
        }
        return R.layout.item_clean_level_1;
    }

    @Override
    public void setSelected(boolean selected, boolean includeChildren) {
        super.setSelected(selected, includeChildren);
    }
}
