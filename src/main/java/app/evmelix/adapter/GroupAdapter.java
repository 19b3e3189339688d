/*
 * Lists selection groups; each row shows a date, a three-state select icon and an expandable grid
 * of child files. setGroups replaces the list with only the groups that have children. Binding
 * copies a group's files into the row's own ChildAdapter and gives it a ChildSelectContext, so
 * that taps on children update this row. A tap on a group's select icon is passed out through
 * GroupSelectListener, and a tap on the row itself switches between the grid and a divider.
 */
package app.evmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;
import com.alvaza.cmwifi.main.evmelix.RecycleActivity;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<RecycleGroupBean> groups;
    public GroupSelectListener listener;

    // 上下文
    public Context context;

    public GroupAdapter(Context context) {
        groups = new ArrayList<>();
        this.context = context;
    }

    /**
     * Groups without children are dropped: given child counts 3, 0 and 5, two rows remain. A null
     * or empty argument leaves the list empty, and the whole list is redrawn in every case.
     */
    public void setGroups(List<RecycleGroupBean> newGroups) {
        groups.clear();
        if (newGroups != null && !newGroups.isEmpty()) {
            for (RecycleGroupBean bean : newGroups) {
                if (bean.getChildCount() == 0) {
                    continue;
                }
                groups.add(bean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecycleGroupBean bean = groups.get(position);
        if (bean != null) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            // The same three states as after a child's click: none, all or some children selected.
            holder.selectIcon.setImageResource(bean.getSelectChildCount() == 0 ? R.drawable.icon_page_unselected
                    : bean.isSelect() ? R.drawable.icon_page_selected : R.drawable.icon_helf_selected);
            holder.dateText.setText(bean.getDate());
            // bean and position are captured at bind time.
            holder.selectIcon.setOnClickListener(v -> {
                if (listener != null) {
                    // 执行选择
                    listener.onGroupSelected(bean, position);
                }
            });
            // A tap anywhere on the row expands or collapses it; the select icon has its own
            // listener above.
            holder.itemView.setOnClickListener(v -> toggleExpand(holder, v));

            ChildAdapter childAdapter = holder.childAdapter;
            List<IFile> childFiles = bean.getList();
            // Clearing first keeps a recycled holder from showing the previous group's files. The
            // files are copied into the child adapter's own list, so that list is not the bean's
            // list.
            childAdapter.files.clear();
            if (childFiles != null && !childFiles.isEmpty()) {
                childAdapter.files.addAll(childFiles);
            }
            childAdapter.notifyDataSetChanged();
            // Replaced on every bind so that child taps reach the group this holder now shows.
            holder.childAdapter.listener = new ChildSelectContext(holder, position, bean);
        }
    }

    // 展开或收起一个Group
    public void toggleExpand(GroupViewHolder holder, View v) {
        // The expanded state lives only in the views' visibility, not in the bean. When collapsed,
        // the divider and the up arrow show; when expanded, the divider is hidden and the down
        // arrow shows.
        if (holder == null) {
            return;
        }
        if (holder.childList.getVisibility() == View.VISIBLE) {
            holder.childList.setVisibility(View.GONE);
            holder.splitView.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.icon_up);
        } else {
            holder.splitView.setVisibility(View.GONE);
            holder.childList.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.icon_down);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_recycle_child_layout, viewGroup, false);
        return new GroupViewHolder(view);
    }

    public interface GroupSelectListener {
        /**
         * Receives the tapped group's bean and the position it was bound at; what selecting a
         * whole group does is left to the implementer.
         */
        void onGroupSelected(RecycleGroupBean bean, int position);
    }
}
