/*
 * Holds the header row of a cleaning group inflated from listitem_group, exposing the name, size,
 * expansion indicator and selection views to JunkAdapter. Because it extends the expandable
 * adapter's group holder, it overrides onExpandStatusChanged, which swaps the arrow when a group
 * opens or closes.
 */
package app.clean.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.view.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.xy.xinye.wifi.R;

public class JunkGroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {

    /**
     * 清理分组名称。
     */
    public TextView name;

    /**
     * 清理分组大小。
     */
    public TextView size;

    /**
     * 展开状态指示图标。
     */
    public ImageView indicator;

    /**
     * 分组选中状态。
     */
    public ImageView selectStatus;

    /**
     * 构造清理分组 ViewHolder。
     * @param itemView 分组视图
     */
    public JunkGroupViewHolder(View itemView) {
        super(itemView);
        indicator = itemView.findViewById(R.id.iv_indicator);
        name = itemView.findViewById(R.id.tv_name);
        selectStatus = itemView.findViewById(R.id.iv_select_status);
        itemView.findViewById(R.id.view_line);
        size = itemView.findViewById(R.id.tv_size);
        itemView.findViewById(R.id.progress_bar);
    }

    @Override
    public void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean isExpand) {
        // Uses the same icon choice as JunkAdapter's group binding, so the arrow agrees whether it
        // was set on bind or on toggle: expanded gives ic_unexpanded, collapsed gives ic_expand.
        indicator.setImageResource(isExpand ? R.drawable.ic_unexpanded : R.drawable.ic_expand);
    }
}
