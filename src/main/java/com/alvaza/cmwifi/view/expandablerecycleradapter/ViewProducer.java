/*
 * Supplies the extra row for BaseExpandableRecyclerViewAdapter, which calls onCreateViewHolder
 * when it needs that row and onBindViewHolder every time the row is bound.
 */
package com.alvaza.cmwifi.view.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds an extra row of an expandable list, such as the view shown while it is empty.
 */
public interface ViewProducer {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder holder);

    /** A holder for a row that binds nothing. */
    class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Its only constructor passes the view straight to RecyclerView.ViewHolder.
         */
        public DefaultEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
