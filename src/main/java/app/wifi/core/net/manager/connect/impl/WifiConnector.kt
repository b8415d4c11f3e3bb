package app.wifi.core.net.manager.connect.impl

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import common.core.util.AppInfo

/** Joins a network: adds its configuration to WifiManager and enables it. */
class WifiConnector private constructor() {
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    fun connect(ssid: String?, capabilities: String?, password: String): Boolean {
        val wm = AppInfo.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val config = WifiConfiguration().apply {
            SSID = "\"$ssid\""
            val caps = capabilities ?: ""
            when {
                caps.contains("WEP") -> {
                    wepKeys[0] = "\"$password\""
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                caps.contains("WPA") || caps.contains("SAE") -> preSharedKey = "\"$password\""
                else -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
        }
        val id = wm.addNetwork(config)
        return id != -1 && wm.enableNetwork(id, true)
    }

    companion object {
        private val instance = WifiConnector()
        fun getInstance() = instance
    }
}
