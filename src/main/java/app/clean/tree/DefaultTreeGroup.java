/*
 * Group of clean-tree nodes that derives its selection and size totals from its children.
 * Selecting the group pushes the new state down to each non-null child through setShown, while
 * updateSelection pulls state up and marks the group selected only when every non-null child is
 * shown. Each loop here skips null entries in children, though getChildCount and isExpandable
 * still count them.
 */
package app.clean.tree;

import java.util.ArrayList;
import java.util.List;

public class DefaultTreeGroup implements TreeGroup {

    public String title;
    public boolean selected;
    public List<TreeNode> children = new ArrayList<>();

    @Override
    public void setShown(boolean shown) {
        setSelected(shown, true);
    }

    /**
     * With notify false only the flag changes; updateSelection relies on this so that recomputing
     * from the children does not push the result back down to them.
     */
    public final void setSelected(boolean selected, boolean notify) {
        this.selected = selected;
        if (notify) {
            for (TreeNode child : children) {
                if (child == null) {
                    continue;
                }
                child.setShown(selected);
            }
        }
    }

    @Override
    public long getSelectedSize() {
        long size = 0;
        for (TreeNode child : children) {
            if (child == null) {
                continue;
            }
            if (child.isShown()) {
                size += child.getSize();
            }
        }
        return size;
    }

    @Override
    public boolean isShown() {
        return selected;
    }

    @Override
    public TreeNode getChildAt(int i) {
        return children.get(i);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public List<TreeNode> getChildren() {
        // Returns the live list, so changes made by a caller alter this group's totals and
        // selection.
        return children;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    @Override
    public long getTotalSize() {
        long result = 0;
        for (TreeNode child : children) {
            if (child == null) {
                continue;
            }
            result += child.getSize();
        }
        return result;
    }

    @Override
    public void updateSelection() {
        // A group with no children is never selected.
        if (children.size() == 0) {
            setSelected(false, false);
            return;
        }
        // Starts true, so a group whose entries are all null counts as selected; e.g. three
        // children with one not shown give false.
        boolean selected = true;
        for (TreeNode child : children) {
            if (child == null) {
                continue;
            }
            if (!child.isShown()) {
                selected = false;
                break;
            }
        }
        if (selected != this.selected) {
            setSelected(selected, false);
        }
    }
}
