/*
 * Shows a list of WifiBean entries in a RecyclerView, with view-holder creation and binding done
 * by a factory chosen at runtime. The adapter holds the bean list, a view cache and the click
 * listener, and passes them all to the factory on each bind. Each bean's type field selects its
 * view type.
 */
package app.wifi.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.main.MainApplication
import app.util.ChannelClassLoader
import app.util.WifiUtils
import com.alvaza.cmwifi.bean.WifiBean

class WifiListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var viewCache: MutableMap<Int, View> = mutableMapOf()
    var wifiBeans: MutableList<WifiBean> = mutableListOf()
    /**
     * Must be assigned before the first bind, because onBindViewHolder passes it to the factory.
     */
    lateinit var listener: WifiItemClickListener

    // The holder implementation is loaded by name at runtime
    var holderFactory: WifiViewHolderFactory = ChannelClassLoader.newChannelInstance(
        MainApplication.getInstance().applicationContext,
        DefaultWifiViewHolderFactory::class.java,
        "MyViewHolderImpl"
    ) as WifiViewHolderFactory

    interface WifiItemClickListener {
        fun onPermissionGet(callBack: () -> Unit)
    }

    override fun getItemCount(): Int {
        return wifiBeans.size
    }

    override fun getItemViewType(position: Int): Int {
        // A bean with a null type throws here.
        return wifiBeans[position]?.type!!
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        holderFactory.bind(listener, viewCache, wifiBeans, baseHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return holderFactory.create(viewGroup, viewType)
    }

    /**
     * Replaces the first entry, or fills an empty list, with the connected network, then appends
     * marker beans. Example: [A, B] becomes [C, B, type 2], with type 4 added too when Wi-Fi is
     * off.
     */
    fun updateHead(connectedWifi: WifiBean) {
        val size = wifiBeans.size
        if (size > 0) {
            wifiBeans.removeAt(0)
        }
        wifiBeans.add(0, connectedWifi)
        wifiBeans.add(WifiBean(2))
        if (!WifiUtils.isWifiEnabled()) {
            wifiBeans.add(WifiBean(4))
        }
        notifyDataSetChanged()
    }
}
