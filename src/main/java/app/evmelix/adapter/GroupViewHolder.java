/*
 * Holds the views of one group row. Each row gets its own ChildAdapter in a three-column grid,
 * which matches the cell size ChildAdapter computes as a third of the screen width. GroupAdapter
 * refills that child adapter and resets its listener on every bind.
 */
package app.evmelix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

import androidx.recyclerview.widget.SimpleItemAnimator;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView childList;
    public ChildAdapter childAdapter;
    public ImageView arrowIcon, selectIcon;
    public TextView dateText;
    public View splitView;


    public GroupViewHolder(View itemView) {
        super(itemView);
        childList = itemView.findViewById(R.id.rv_child_item);
        arrowIcon = itemView.findViewById(R.id.iv_jt);
        dateText = itemView.findViewById(R.id.tv_date);
        selectIcon = itemView.findViewById(R.id.iv_select);
        splitView = itemView.findViewById(R.id.split_view);

        // Change animations are turned off so that the notifyItemChanged after a select toggle
        // swaps the icon in place and does not cross-fade the cell.
        RecyclerView.ItemAnimator animator = childList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The adapter is created once per holder and is never replaced, so ChildSelectContext can
        // always reach it through this field.
        childAdapter = new ChildAdapter();
        childList.setAdapter(childAdapter);
        childList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
    }
}
