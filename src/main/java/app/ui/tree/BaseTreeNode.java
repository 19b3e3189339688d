/*
 * Holds the common state of a node in a selectable, expandable tree that TreeAdapter shows as a
 * flat list. State 0 means selected, 1 unselected and 2 mixed; setSelected sets it downward,
 * refreshState derives it from children, and propagateSelection walks it up to the root. Expanding
 * or collapsing edits the adapter's node list directly, so a node acts only after the adapter has
 * bound it and set parentAdapter.
 */
package app.ui.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTreeNode implements TreeNode {

	public boolean expanded = false;
	public int state = 0;
	public List<TreeNode> children = new ArrayList<>();
	public TreeAdapter parentAdapter;

	public TreeNode root;
	public TreeNode parent;

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public boolean isRoot() {
		return this == root;
	}

	@Override
	public void refreshState() {

		boolean allSelectedWithoutUnknown = true;
		boolean allDisSelected = true;
		// Null children are skipped. Children 0 and 0 give 0, 1 and 1 give 1, while 0 and 1 or any
		// child in state 2 give 2; no children give 0.
		for (TreeNode node : children) {
			if (null == node) continue;
			if (node.getState() != 0)
				allSelectedWithoutUnknown = false;
			if (node.getState() != 1)
				allDisSelected = false;
		}

		if (!allSelectedWithoutUnknown && !allDisSelected) {
			setState(2);
		} else if (allSelectedWithoutUnknown) setState(0);
		else setState(1);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public void setRoot(TreeNode root) {
		this.root = root;

		// Every descendant gets the same root, which isRoot and the sticky header compare against.
		for (TreeNode node : children) {
			if (null == node) continue;
			node.setRoot(root);
		}
	}

	@Override
	public boolean isExpandable() {
		return getChildCount() > 0;
	}

	@Override
	public void setChildrenExpanded(boolean expanded) {
		if (!isExpandable() || this.expanded == expanded) return;

		if (null == parentAdapter) {
			return;
		}

		List<TreeNode> nodes = parentAdapter.nodes;
		int index = parentAdapter == null ? -1 : parentAdapter.nodes.indexOf(this);
		// A node absent from the visible list cannot expand, since there is no place to insert its
		// children.
		if (index == -1) return;
		if (expanded) {
			// Only direct children are inserted, right after this node, not their descendants.
			nodes.addAll(index + 1, children);
		} else {
			for (TreeNode node : children) {
				// Collapsing children first removes their own descendants from the list before the
				// children themselves go.
				node.setChildrenExpanded(false);
			}
			nodes.removeAll(children);
		}

		this.expanded = expanded;
		parentAdapter.notifyDataSetChanged();
	}

	@Override
	public void setParentAdapter(TreeAdapter parentAdapter) {
		this.parentAdapter = parentAdapter;
	}

	@Override
	public TreeNode getRoot() {
		return root;
	}

	/**
	 * Recomputes the parent node and continues up the chain until the root, which gets
	 * updateSelectedSize.
	 */
	@Override
	public void propagateSelection() {
		TreeNode parent = this.parent;

		if (null != parent) {
			parent.refreshState();
			if (!parent.isRoot()) {
				parent.propagateSelection();
			} else {
				parent.updateSelectedSize();
			}
		}
	}

	@Override
	public void setSelected(boolean selected, boolean includeChildren) {
		if (includeChildren) {
			for (TreeNode node : children) {
				if (null == node) continue;
				node.setSelected(selected, includeChildren);
			}
		}
		// Selected maps to 0 and unselected to 1. Ancestors are not refreshed.
		this.state = selected ? 0 : 1;
	}

	@Override
	public List<TreeNode> getChildren() {
		return children;
	}

	public void setState(int state) {
		this.state = state;
	}
}
