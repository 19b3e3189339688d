/*
 * A RecyclerView adapter over a list of WifiBean rows, whose type field serves as the view type.
 * Creating and binding holders is handed to mViewHolderFactory, which also receives the click
 * listener and mAdMap. updateHead rebuilds the top of the list. The ad row is placed by addRealAd,
 * which runs on addAd and again on every later updateHead once mHasAd is set.
 */
package com.talletra.app

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.WifiUtils
import app.wifi.adapter.WifiListAdapter.WifiItemClickListener
import app.wifi.adapter.WifiViewHolderFactory
import com.alvaza.cmwifi.bean.WifiBean

class WiFiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mList: MutableList<WifiBean> = ArrayList()

    //wifi的回调接口
    private lateinit var mClickListener: WifiItemClickListener
    private var mHasAd = false
    fun addData(list: List<WifiBean>) {
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData() {
        mList.clear()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null type throws at the !! here.
        return mList[position]?.type!!
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        mViewHolderFactory.bind(mClickListener, mAdMap, mList, baseHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return mViewHolderFactory.create(parent, viewType)
    }

    fun setOnItemButtonClick(clickListener: WifiItemClickListener) {
        mClickListener = clickListener
    }

    fun updateData(position: Int) {
        if (mList.size > position) {
            notifyItemChanged(position)
        }
    }

    fun addData(bean: WifiBean) {
        mList.add(bean)
        notifyDataSetChanged()
    }

    /**
     * Replaces row 0 with bean, then appends a clean row, a lost row when Wi-Fi is off, and the ad
     * row if ads are enabled.
     */
    fun updateHead(bean: WifiBean) {
        if (mList.size > 0) {
            mList.removeAt(0)
        }
        mList.add(0, bean)
        mList.add(WifiBean(ITEM_TYPE_CLEAN))
        if (!WifiUtils.isWifiEnabled()) {
            mList.add(WifiBean(ITEM_TYPE_LOST))
        }
        if (mHasAd) {
            addRealAd()
        }
        notifyDataSetChanged()
    }

    //只有tab 则不添加
    private fun addRealAd() {
        // Example: [head, clean, w1, w2] becomes [head, clean, ad, w1, w2]; with two or three rows
        // the ad is appended at the end, and with fewer than two rows nothing is added.
        if (mList.size > 3) {
            //影响的先后顺序如果已经存在就不添加了
            if ( null == mList[2].type || mList[2].type != ITEM_TYPE_AD) {
                mList.add(2, WifiBean(ITEM_TYPE_AD))
                notifyDataSetChanged()
            }
        } else if(mList.size >= 2) {
            mList.add(WifiBean(ITEM_TYPE_AD))
            notifyDataSetChanged()
        }
    }

    fun addAd() {
        mHasAd = true
        addRealAd()
    }

    private var mAdMap: MutableMap<Int, View> = mutableMapOf()

    companion object {
        //头部
        const val ITEM_TYPE_TOP = 1

        //清理
        const val ITEM_TYPE_CLEAN = 2

        //wifi
        const val ITEM_TYPE_WIFI = 3

        //提醒开启wifi
        const val ITEM_TYPE_LOST = 4


        const val ITEM_TYPE_AD = 5
    }

    var mViewHolderFactory: WifiViewHolderFactory = MyViewHolderImpl()
}
