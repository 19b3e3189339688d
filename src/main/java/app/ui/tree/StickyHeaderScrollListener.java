/*
 * Keeps a pinned header above a TreeAdapter list showing the root of the first visible node, and
 * pushes it up as the next root row scrolls in beneath it. The caller must set headerView and
 * holder before anything happens, and the list needs a LinearLayoutManager.
 */
package app.ui.tree;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StickyHeaderScrollListener extends RecyclerView.OnScrollListener {

	public RecyclerView recyclerView;
	public View headerView;
	public TreeAdapter adapter;
	public TreeViewHolder holder;

	public LinearLayoutManager layoutManager;

	public StickyHeaderScrollListener(RecyclerView recyclerView, TreeAdapter adapter) {
		super();
		this.recyclerView = recyclerView;
		this.adapter = adapter;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			this.layoutManager = (LinearLayoutManager) layoutManager;
		}
	}

	public TreeNode currentNode;
	public int headerHeight = 0;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		//shown first visible node
		if (null == headerView) return;
		if (null == holder) return;
		if (null == adapter) return;
		if (null == layoutManager) return;


		int firstVisible = layoutManager.findFirstVisibleItemPosition();

		if (firstVisible < 0) return;

		int lastVisible = layoutManager.findLastVisibleItemPosition();


		// The measured height is cached once it is non-zero.
		if (headerHeight == 0) headerHeight = headerView.getMeasuredHeight();


		List<TreeNode> nodes = adapter.nodes;
		int nodeCount = nodes.size();

		if (nodeCount == 0) return;

		if (firstVisible < nodeCount && null != nodes.get(firstVisible)) {
			TreeNode node = nodes.get(firstVisible);
			TreeNode root = node.getRoot();
			// Rebinding only when the root changes avoids binding the header on every scroll step.
			if (currentNode != root) {
				root.bindViewHolder(holder);
				currentNode = root;
			}
		}


		// Reset first so the header returns to place when no push applies.
		headerView.setTranslationY(0);

		firstVisible++;
		if (firstVisible > lastVisible) return;

		int childCount = recyclerView.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = recyclerView.getChildAt(i);
			int position = recyclerView.getChildAdapterPosition(child);
			if (position != firstVisible) continue;
			if (position >= nodeCount || position <= -1) continue;

			TreeNode node = nodes.get(position);
			int top = child.getTop();


			if (null == node) break;

			if (!node.isRoot()) break;

			if (top <= 0) break;

			// With header height 60 and the next root's top at 20 the translation is -40, sliding
			// the header up as that row rises.
			if (top < headerHeight) {
				headerView.setTranslationY(top - headerHeight);
			}

			break;
		}
	}
}
