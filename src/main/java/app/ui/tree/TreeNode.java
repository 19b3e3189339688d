/*
 * Declares the node contract used by TreeAdapter, the sticky header and BaseTreeNode: view type
 * and binding, selection state and sizes, root and parent links, and expansion within the
 * adapter's list.
 */
package app.ui.tree;

import java.util.List;

public interface TreeNode {
	void setExpanded(boolean expanded);

	int getViewType();

	void bindViewHolder(TreeViewHolder holder);

	long getTotalSize();

	long getSelectedSize();

	void refreshState();

	void linkChildren();

	int getState();

	int getChildCount();

	void setRoot(TreeNode root);

	List<TreeNode> getChildren();

	boolean isExpandable();

	void setChildrenExpanded(boolean expanded);

	void setParentAdapter(TreeAdapter treeAdapter);

	TreeNode getRoot();

	boolean isRoot();

	TreeNode getParent();

	void propagateSelection();

	void setParent(TreeNode parent);

	void setSelected(boolean selected, boolean includeChildren);

	void updateSelectedSize();
}
