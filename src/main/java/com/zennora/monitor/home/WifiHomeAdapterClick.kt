/*
 * Handles a tap on a Wi-Fi row: stores the item on the fragment and notifies it, then shows a
 * connect dialog for a connected network or opens the system Wi-Fi settings.
 */
package com.zennora.monitor.home

import android.content.Intent
import android.provider.Settings
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennora.monitor.home.data.bean.WifiInfo2
import common.core.util.AppInfo
import app.ui.widget.dialog.wifi.WifiConnectDialog as ConnectDialog

class WifiHomeAdapterClick(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val fragment: WifiHomeFragment
) : () -> Unit {
    override fun invoke() {
        // Throws if position is out of range or the item is not a WifiInfo2.
        val item = adapter.data[position] as WifiInfo2
        fragment.currentWifiInfo = item
        fragment.onWifiItemSelected()
        if (item.isConnected) {
            if (AppInfo.version != "1.0.0") {
                ConnectDialog(fragment.requireActivity(), item).show()
            }
        } else {
            fragment.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 1000)
        }
    }
}
