/*
 * Shows the flat list of currently visible tree nodes, letting each node pick its view type and
 * bind its own holder.
 */
package app.ui.tree;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends RecyclerView.Adapter {

	public List<TreeNode> nodes = new ArrayList<>();

	public TreeAdapter() {
		super();
		nodes = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		return nodes.size();
	}

	@Override
	public int getItemViewType(int position) {
		TreeNode node = nodes.get(position);
		if (null != node) {
			// The view type is passed to TreeViewHolder.createViewHolder as a layout resource id.
			return node.getViewType();
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TreeViewHolder treeViewHolder = (TreeViewHolder) holder;
		TreeNode node = nodes.get(position);

		if (null != node) {
			node.bindViewHolder(treeViewHolder);
			// Binding hands the node this adapter, which setChildrenExpanded needs to edit the
			// node list.
			node.setParentAdapter(this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return TreeViewHolder.createViewHolder(parent, viewType);
	}
}
