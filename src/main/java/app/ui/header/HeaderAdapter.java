/*
 * Adapts a list of items to a RecyclerView with an optional header view fixed at position 0,
 * shifting item positions by one when it is present. Items that implement HeaderItem carry a shown
 * flag; setHeaderShown pushes one value to all of them and updateHeaderState reads them back, and
 * both announce the result to HeaderListener observers through observable. Subclasses supply item
 * layouts, holders and binding.
 */
package app.ui.header;

import android.database.Observable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderAdapter<T> extends RecyclerView.Adapter {

	public HeaderAdapter() {
		super();
		items = new ArrayList<>();
	}

	public HeaderAdapter<T>.HeaderObservable observable = new HeaderObservable();

	public class HeaderObservable extends Observable<HeaderListener> {
		public HeaderObservable() {

		}

		public synchronized void dispatchHidden() {
			// Observers are notified from last registered to first, while holding the observable's
			// lock.
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onHeaderHidden();
			}
		}

		public synchronized void dispatchShown() {
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				mObservers.get(i).onHeaderShown();
			}
		}
	}


	public View headerView = null;

	public boolean headerShown = false;

	public List<T> items = null;

	public void updateHeaderState() {
		boolean shown = true;

		// Items that are not HeaderItem are ignored and an empty list counts as shown; listeners
		// are notified even when the state is unchanged.
		for (T item : items) {
			if (item instanceof HeaderItem) {
				if (!((HeaderItem) item).isShown()) {
					shown = false;
					break;
				}
			}
		}

		if (shown) {
			observable.dispatchShown();
		} else
			observable.dispatchHidden();

		headerShown = shown;
	}

	public void setHeaderShown(boolean shown) {
		// The same value returns early with no rebind and no notification.
		if (headerShown == shown) return;

		for (T item : items) {
			if (item instanceof HeaderItem) {
				((HeaderItem) item).setShown(shown);
			}
		}
		headerShown = shown;
		notifyDataSetChanged();
		
		if (shown) {
			observable.dispatchShown();
		} else
			observable.dispatchHidden();
	}

	public boolean hasHeader() {
		return headerView != null;
	}

	@Override
	public int getItemCount() {
		int count = items.size();

		if (hasHeader()) {
			count++;
		}

		return count;
	}

	public abstract HeaderViewHolder createViewHolder(View v);

	public abstract int getItemLayout(final int type);

	@Override
	public int getItemViewType(int position) {
		if (hasHeader()) {
			// Items report super's type plus one, so with a header getItemLayout receives 1 for
			// items and only the header has type 0.
			if (position == 0) return 0;
			else return super.getItemViewType(position) + 1;

		} else
			return super.getItemViewType(position);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

		if (!hasHeader()) {
			bindItem(headerViewHolder, position);
		} else if (position != 0) {
			bindItem(headerViewHolder, position - 1);
		}
	}

	public abstract void bindItem(HeaderViewHolder headerViewHolder, int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (hasHeader() && viewType == 0) {
			// A view can have only one parent, so the header is detached from any earlier one
			// before being wrapped again.
			ViewParent headerParent = headerView.getParent();
			if (headerParent != null) {
				((ViewGroup) headerParent).removeView(headerView);
			}
			return new HeaderViewHolder(headerView);
		}


		int layoutRes = getItemLayout(viewType);
		return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
	}
}
