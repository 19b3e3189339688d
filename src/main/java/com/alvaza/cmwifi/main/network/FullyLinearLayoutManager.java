/*
 * Adds nothing to LinearLayoutManager: its one constructor gives the default vertical,
 * non-reversed layout.
 */
package com.alvaza.cmwifi.main.network;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the Wi-Fi list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
