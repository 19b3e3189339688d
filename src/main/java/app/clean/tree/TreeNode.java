/*
 * Leaf contract for the clean tree: a node knows its group, can update it when selected, and can
 * be deleted.
 */
package app.clean.tree;

import app.clean.item.CleanItem;
import app.ui.header.HeaderItem;

public interface TreeNode extends CleanItem, HeaderItem {

    void setParent(TreeGroup parent);

    void setSelected(boolean selected, boolean updateParent);

    void delete();
}
