/*
 * Leaf base for the clean tree that links a node to its group and lets a selection change refresh
 * that group's own selection state.
 */
package app.clean.tree;

import app.clean.item.AbstractCleanItem;

public abstract class BaseTreeNode extends AbstractCleanItem implements TreeNode {

    public TreeGroup parent;

    @Override
    public void setParent(TreeGroup parent) {
        this.parent = parent;
    }

    @Override
    public void setSelected(boolean selected, boolean notify) {
        this.selected = selected;
        // Nodes not yet attached to a group skip the refresh.
        if (notify && parent != null) {
            parent.updateSelection();
        }
    }
}
