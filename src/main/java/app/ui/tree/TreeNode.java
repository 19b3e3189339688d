package app.ui.tree;

import java.util.List;

/**
 * getViewType is also the layout resource that TreeAdapter passes to
 * TreeViewHolder.createViewHolder.
 */
public interface TreeNode {
	void setExpanded(boolean expanded);

	int getViewType();

	void bindViewHolder(TreeViewHolder holder);

	long getId();

	long getStableId();

	void refreshState();

	void resetState();

	int getState();

	int getChildCount();

	void setRoot(TreeNode task);

	List<TreeNode> getChildren();

	boolean isExpandable();

	void setChildrenExpanded(boolean expanded);

	void setParentAdapter(TreeAdapter treeAdapter);

	TreeNode getRoot();

	boolean isRoot();

	TreeNode getSibling();

	void propagateSelection();

	void setSibling(TreeNode sibling);

	void updateVisibility(boolean visible, boolean updateChildren);

	void selectAll();
}
