/*
 * Maps adapter positions onto groups and their children: each group takes one row, plus one per
 * child while it is expandable and in the expanded set. getItemCount, getItemViewType and
 * onBindViewHolder each rebuild that mapping by walking the groups from the start, so subclasses
 * only supply the groups, the holders and the binding. Expansion state lives here, keyed by the
 * group objects, and a click on a group row flips that state and redraws the whole list.
 */
package com.alvaza.cmwifi.view.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of groups, each followed by its children while it is expanded. A tap on a group row
 * expands or folds it. With no groups, the empty view (if one is set) is the only row.
 */
public abstract class BaseExpandableRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The types are fixed, so onCreateGroupViewHolder and onCreateChildViewHolder always receive 1
     * and 2, and subclasses cannot tell several group or child layouts apart by type.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * HashSet lookup goes by the groups' equals and hashCode: a group replaced by an equal object
     * keeps its state, while an unequal new one starts folded.
     */
    private final Set<BaseGroupBean> expanded = new HashSet<>();
    private ViewProducer emptyViewProducer;

    public abstract int getGroupCount();

    public abstract BaseGroupBean getGroupItem(int groupPosition);

    public abstract BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(BaseGroupViewHolder holder, BaseGroupBean group, boolean isExpand, int groupPosition);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, BaseGroupBean group, Object childItem, int childPosition);

    public void setEmptyViewProducer(ViewProducer producer) {
        emptyViewProducer = producer;
        notifyDataSetChanged();
    }

    /** The position of the group among the groups, or -1. */
    public int getGroupIndex(BaseGroupBean group) {
        for (int i = 0; i < getGroupCount(); i++) {
            // Compares by identity, unlike the expanded set.
            if (getGroupItem(i) == group) {
                return i;
            }
        }
        return -1;
    }

    public boolean isGroupExpanding(BaseGroupBean group) {
        return expanded.contains(group);
    }

    private boolean showsEmpty() {
        return getGroupCount() == 0 && emptyViewProducer != null;
    }

    private int rowsOf(BaseGroupBean group) {
        // A group whose isExpandable is false always takes one row, even after its click has put
        // it in the expanded set.
        return 1 + (group.isExpandable() && isGroupExpanding(group) ? group.getChildCount() : 0);
    }

    /** The group at a row and the child index in it: -1 for the group row itself. */
    private int[] locate(int position) {
        for (int g = 0; g < getGroupCount(); g++) {
            int rows = rowsOf(getGroupItem(g));
            if (position < rows) {
                // Example: group A is expanded with two children and group B is folded. Rows 0 to
                // 2 belong to A, so position 2 gives {0, 1}. Position 3 passes A's 3 rows, becomes
                // 0 inside B and gives {1, -1}, which is B's own row.
                return new int[]{g, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("no row " + position);
    }

    @Override
    public int getItemCount() {
        // With no groups and no producer the count is 0; with a producer set, the empty view is
        // the single row.
        if (showsEmpty()) {
            return 1;
        }
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += rowsOf(getGroupItem(g));
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return emptyViewProducer.onCreateViewHolder(parent);
        }
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (showsEmpty()) {
            emptyViewProducer.onBindViewHolder(holder);
            return;
        }
        int[] at = locate(position);
        BaseGroupBean group = getGroupItem(at[0]);
        if (at[1] >= 0) {
            onBindChildViewHolder(holder, group, group.getChildAt(at[1]), at[1]);
            return;
        }
        BaseGroupViewHolder groupHolder = (BaseGroupViewHolder) holder;
        // The listener is set anew on every bind and captures this group, so a recycled holder
        // always toggles the group it currently shows.
        groupHolder.itemView.setOnClickListener(v -> {
            boolean expand = !isGroupExpanding(group);
            if (expand) {
                expanded.add(group);
            } else {
                expanded.remove(group);
            }
            // The holder learns the new state before notifyDataSetChanged rebuilds every row and
            // rebinds this one.
            groupHolder.onExpandStatusChanged(this, expand);
            notifyDataSetChanged();
        });
        onBindGroupViewHolder(groupHolder, group, isGroupExpanding(group), at[0]);
    }

    /** A group row's data: its children. */
    public interface BaseGroupBean<T> {
        int getChildCount();

        T getChildAt(int childIndex);

        boolean isExpandable();
    }

    /** A group row's holder, told when its group expands or folds. */
    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }
}
