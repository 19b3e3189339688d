/*
 * Stacks a title, a Wi-Fi name line that is hidden at first and a RecyclerView of steps, all built
 * in code. The steps live in the BoostAdapter's boostItems list. addNetworkBoost appends a
 * NetworkBoostBean and announces the insertion, and updateNetworkBoost sets a step's finished flag
 * and redraws only that row.
 */
package com.alvaza.cmwifi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.boost.adapter.BoostAdapter;

import com.alvaza.cmwifi.bean.NetworkBoostBean;

/**
 * The step list under the network animations: a title, the Wi-Fi name when one is set, and one
 * item_network_boost row per step, marked done by updateNetworkBoost.
 */
public class NetworkBoostLayout extends LinearLayout {
    private final TextView title;
    private final TextView wifiName;
    private final BoostAdapter adapter = new BoostAdapter();

    public NetworkBoostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        wifiName = new TextView(context);
        wifiName.setTextColor(Color.WHITE);
        wifiName.setGravity(Gravity.CENTER);
        wifiName.setVisibility(View.GONE);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(title);
        addView(wifiName);
        addView(list);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setWifiName(String name) {
        wifiName.setText(name);
        // Any call shows the line, even with an empty name, and nothing here hides it again.
        wifiName.setVisibility(View.VISIBLE);
    }

    public void addNetworkBoost(NetworkBoostBean bean) {
        adapter.boostItems.add(bean);
        // The new step is always last, so appending a third step announces index 2.
        adapter.notifyItemInserted(adapter.boostItems.size() - 1);
    }

    /**
     * Marks step index done; an index past the steps shown (a one-step list) changes nothing.
     */
    public void updateNetworkBoost(int index) {
        // Negative indexes, indexes past the list and steps that are already finished all return
        // early, so repeating an update sends no second change notice.
        if (index < 0 || index >= adapter.boostItems.size() || adapter.boostItems.get(index).isFinished()) {
            return;
        }
        adapter.boostItems.get(index).setFinished(true);
        adapter.notifyItemChanged(index);
    }
}
