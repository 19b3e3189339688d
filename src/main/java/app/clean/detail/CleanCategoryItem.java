/*
 * Top-level row of the cleanup tree: it shows a category title with its selected and total sizes,
 * an expand arrow and a three-state check icon. linkChildren wires the children to it. After a
 * check click, updateSelectedSize sums the children's selected sizes recursively and the whole
 * adapter is redrawn. Rows bound while CleanController reports a recent clean get no click
 * handlers.
 */
package app.clean.detail;

import app.ServiceLocator;
import app.clean.model.CleanController;
import app.ui.tree.BaseTreeNode;
import app.ui.tree.TreeNode;
import app.ui.tree.TreeViewHolder;
import app.util.ViewUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

public class CleanCategoryItem extends BaseTreeNode {
    public int depth;
    public long selectedSize;
    /**
     * Never recomputed in this class: getTotalSize returns it as stored, and reset zeroes it.
     */
    public long totalSize;
    public boolean allSelected;
    public String title;

    public CleanCategoryItem(String title, int depth) {
        this.title = title;
        this.depth = depth;
    }

    @Override
    public void bindViewHolder(TreeViewHolder holder) {
        holder.setText(R.id.tv_name, title);
        String[] selectedSizeArray = ViewUtils.splitSize(selectedSize);
        String[] totalSizeArray = ViewUtils.splitSize(totalSize);
        holder.setText(
                R.id.tv_size,
                selectedSizeArray[0] + selectedSizeArray[1]
                        + "/"
                        + totalSizeArray[0]
                        + totalSizeArray[1]
        );
        holder.setImageResource(
                R.id.iv_arrow,
                expanded ? R.drawable.ic_unexpanded_clean : R.drawable.ic_expand_clean
        );

        // State 0 shows the selected icon, state 1 the empty one, and any other value the partial
        // one.
        int imageResource;
        switch (state) {
            case 1:
                imageResource = R.drawable.ic_select_none;
                break;
            case 0:
                imageResource = R.drawable.ic_selected;
                break;
            default:
                imageResource = R.drawable.ic_select_part;
                break;
        }
        holder.setImageResource(R.id.iv_select_state, imageResource);

        // While the phone counts as recently cleaned, this bind attaches no click listeners.
        if (ServiceLocator.getInstance().create(CleanController.class, null).isRecentlyCleaned()) {
            return;
        }
        holder.itemView.setOnClickListener(this::onItemClick);
        holder.getView(R.id.iv_select_state).setOnClickListener(this::onCheckClick);
    }

    public void onItemClick(View view) {
        setChildrenExpanded(!expanded);
    }

    public void onCheckClick(View view) {
        // Partial (2) and unselected (1) both become fully selected, children included. Only full
        // selection (0) clears, so two clicks from partial give selected and then none.
        if (state == 2) {
            super.setSelected(true, true);
        } else if (state == 0) {
            super.setSelected(false, true);
        } else {
            super.setSelected(true, true);
        }
        // Sizes are recounted after the state change because updateSelectedSize leaves out
        // children whose state is 1.
        this.updateSelectedSize();
        RecyclerView.Adapter<?> adapter = this.parentAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void linkChildren() {
        // Null entries are skipped. Every other child gets this node as parent and then links its
        // own subtree, so one call on the top node wires the whole tree.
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
        // Each child recounts first, so the sum is built bottom-up. Example: leaf children of 300
        // bytes in state 0 and 200 bytes in state 1 give 300.
        for (TreeNode treeNode : children) {
            treeNode.updateSelectedSize();
            if (treeNode.getState() != 1) {
                selected += treeNode.getSelectedSize();
            }
        }
        selectedSize = selected;
    }

    @Override
    public int getViewType() {
        return R.layout.item_clean_level_0;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getSelectedSize() {
        return selectedSize;
    }

    @Override
    public void setSelected(boolean selected, boolean includeChildren) {
        super.setSelected(selected, includeChildren);
    }

    @Override
    public void setState(int state) {
        // Only the field is written: sizes and icons stay as they are until the next
        // updateSelectedSize or bind.
        this.state = state;
    }

    public void reset() {
        // State 0 maps to the selected icon, so a reset category shows as fully selected,
        // collapsed and without children.
        children.clear();
        selectedSize = totalSize = 0;
        allSelected = false;
        state = 0;
        expanded = false;
    }
}
