/*
 * Group contract for the expandable list's group bean whose children are TreeNodes, adding
 * selected and total size sums and a selection recompute driven by the children.
 */
package app.clean.tree;

import app.ui.header.HeaderItem;

import com.alvaza.cmwifi.view.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public interface TreeGroup extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<TreeNode>, HeaderItem {

    long getSelectedSize();

    List<TreeNode> getChildren();

    String getTitle();

    long getTotalSize();

    void updateSelection();

}
