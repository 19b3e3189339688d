/*
 * Adapts a list of TreeGroup cleaning categories to an expandable RecyclerView. The base adapter
 * asks for groups by index and calls the bind methods here for each header and child row. Rows
 * show titles, icons and formatted sizes. Tapping a selection icon flips that node's or group's
 * state, redraws the whole list and tells the registered ChangeListener, so the screen can refresh
 * whatever depends on the selection.
 */
package app.clean.adapter;

import app.ServiceLocator;
import app.clean.tree.TreeGroup;
import app.clean.tree.TreeNode;
import app.clean.tree.item.ApkItem;
import app.util.ViewUtils;
import app.util.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.view.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class JunkAdapter extends BaseExpandableRecyclerViewAdapter{

    /**
     * 清理分组数据。
     */
    public List<TreeGroup> groups = new ArrayList<>();

    /**
     * 数据改变监听器。
     */
    public ChangeListener listener;

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public BaseGroupBean getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, BaseGroupBean group, Object childItem, int childPosition) {
        JunkChildViewHolder viewHolder = (JunkChildViewHolder) holder;
        TreeGroup treeGroup = (TreeGroup) group;
        TreeNode treeNode = (TreeNode) childItem;
        Context context = ServiceLocator.context;
        viewHolder.name.setText(treeNode.getTitle());
        // Nodes without their own icon fall back to the generic file drawable, so a recycled row
        // never keeps the previous row's image.
        viewHolder.icon.setImageDrawable(treeNode.getIcon() == null ? context.getDrawable(R.drawable.icon_file) : treeNode.getIcon());
        // formatSize returns a string array; its first two entries are joined to form the
        // displayed size text.
        String[] sizeString = ViewUtils.formatSize(treeNode.getSize());
        // APK entries show whether their package is currently installed instead of a size, checked
        // against the system on every bind.
        if (treeNode instanceof ApkItem) {
            boolean isInstall = AppUtils.isAppInstalled(context, ((ApkItem) treeNode).getPackageName());
            viewHolder.size.setText(isInstall ? R.string.text_installed : R.string.text_uninstalled);
        } else {
            viewHolder.size.setText(String.format(viewHolder.size.getResources().getString(R.string.clean_child_size_text), sizeString[0] + sizeString[1]));
        }
        // The indicator's selected state mirrors isShown, so the same flag drives both the drawn
        // state and the toggle below.
        viewHolder.selectStatus.setSelected(treeNode.isShown());
        viewHolder.selectStatus.setOnClickListener(v -> {
            // Takes the inverse of isShown and applies it through setSelected with true as the
            // second argument. The group then recomputes its selection so the header's selected
            // size matches. notifyDataSetChanged redraws every row, header included. listener must
            // be assigned before any tap, because it is called without a null check.
            boolean shown = !treeNode.isShown();
            treeNode.setSelected(shown, true);
            treeGroup.updateSelection();
            notifyDataSetChanged();
            listener.onDataChanged();
        });
    }

    @Override
    public void onBindGroupViewHolder(BaseGroupViewHolder holder, BaseGroupBean group, boolean isExpand, int groupPosition) {
        JunkGroupViewHolder viewHolder = (JunkGroupViewHolder) holder;
        TreeGroup treeGroup = (TreeGroup) group;
        viewHolder.name.setText(treeGroup.getTitle());
        // Selected and total sizes are shown together through clean_group_size_text, each built by
        // joining the first two parts returned by formatSize.
        String[] selectedSize = ViewUtils.formatSize(treeGroup.getSelectedSize());
        String[] totalSize = ViewUtils.formatSize(treeGroup.getTotalSize());
        viewHolder.size.setText(String.format(viewHolder.size.getResources().getString(R.string.clean_group_size_text), selectedSize[0] + selectedSize[1], totalSize[0] + totalSize[1]));
        viewHolder.selectStatus.setSelected(treeGroup.isShown());
        getGroupIndex(treeGroup);
        // Expanded groups show ic_unexpanded and collapsed groups show ic_expand;
        // JunkGroupViewHolder makes the same choice when the expand state changes.
        viewHolder.indicator.setImageResource(isExpand ? R.drawable.ic_unexpanded : R.drawable.ic_expand);
        viewHolder.selectStatus.setOnClickListener(v -> {
            // Sets the group's shown flag to its inverse, redraws every row and notifies listener,
            // which must already be assigned.
            boolean shown = !treeGroup.isShown();
            treeGroup.setShown(shown);
            notifyDataSetChanged();
            listener.onDataChanged();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; attaching here
        // would give the view a parent and make RecyclerView throw.
        return new JunkChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child, parent, false));
    }

    @Override
    public BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new JunkGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_group, parent, false));
    }

    /**
     * 数据改变监听器。
     */
    public interface ChangeListener {
        /**
         * 数据改变时回调。
         */
        void onDataChanged();
    }
}
