/*
 * Extends the Wi-Fi list item callback with permission-request and menu-click callbacks.
 */
package com.talletra.app

import app.wifi.adapter.WifiListAdapter

//点击的回调接口
interface ClickListener : WifiListAdapter.WifiItemClickListener {
    //权限申请
    override fun onPermissionGet(callback: () -> Unit)

    //权限申请
    fun permissionClick()

    fun menuClick()
}
