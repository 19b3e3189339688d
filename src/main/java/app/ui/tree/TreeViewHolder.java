/*
 * Wraps a tree row view, inflated from the view type used as a layout id, and caches child lookups
 * by id for chained setters.
 */
package app.ui.tree;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TreeViewHolder extends RecyclerView.ViewHolder {

	public SparseArray<View> views = new SparseArray<>();

	public TreeViewHolder(View itemView) {
		super(itemView);
	}
	public static TreeViewHolder createViewHolder(ViewGroup parent, int layout) {
		View itemView;
		try {
			itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		} catch (Resources.NotFoundException e) {
			itemView = new View(parent.getContext());
		}

		return new TreeViewHolder(itemView);
	}
	public <T extends View> T getView(int id) {
		T view = (T) views.get(id);
		// A lookup that finds nothing stores null, so the next call searches again.
		if (null == view) {
			view = (T) itemView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public TreeViewHolder setText(int viewId,String text){
		((TextView) getView(viewId)).setText(text);
		return this;
	}
	public TreeViewHolder setImageDrawable(int viewId, Drawable drawable){
		((ImageView) getView(viewId)).setImageDrawable(drawable);
		return this;
	}
	public TreeViewHolder setImageResource(int viewId, int resId){
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}
}
