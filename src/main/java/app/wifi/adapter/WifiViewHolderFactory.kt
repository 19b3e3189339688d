/*
 * Builds and fills wifi list rows: create makes a holder per view type, and bind fills it from
 * wifiList at position, with an optional click listener and shared view map.
 */
package app.wifi.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.cmwifi.bean.WifiBean

interface WifiViewHolderFactory {
    fun create(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun bind(
        itemClickListener: WifiListAdapter.WifiItemClickListener?,
        viewCache: MutableMap<Int, View>,
        wifiList: List<WifiBean>,
        holder: RecyclerView.ViewHolder,
        position: Int
    )
}
