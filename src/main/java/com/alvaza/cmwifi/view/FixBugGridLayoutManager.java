/*
 * Lays out a grid with the given span count just like GridLayoutManager, except that its layout
 * pass runs inside a catch.
 */
package com.alvaza.cmwifi.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected" crash, thrown when
 * the data changed under a layout pass: that pass is dropped, the next one shows the new data.
 */
public class FixBugGridLayoutManager extends GridLayoutManager {

    public FixBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught: its trace is printed and the children stay
            // as the interrupted pass left them, while other exceptions still propagate.
            e.printStackTrace();
        }
    }
}
