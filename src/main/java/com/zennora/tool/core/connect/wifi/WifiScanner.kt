package com.zennora.tool.core.connect.wifi

import android.content.Context
import android.net.wifi.WifiManager
import com.app.helper.LocationPermission
import com.zennora.monitor.home.data.bean.WifiInfo2
import common.core.util.AppInfo
import common.ui.view.dialog.wifi.net.StatusCallback
import core.feature.wifi.shared.LocationUtil

/** Scan callbacks: location off, Wi-Fi on/off, scan started, results. */
interface ConnectListener {
    fun onLocationDisabled()
    fun onWifiStateChanged(enabled: Boolean)
    fun onScanStart()
    fun onScanResult(list: List<WifiInfo2>?)
}

/** The Wi-Fi scanner: reports the Wi-Fi and location state, then the networks of the last scan. */
object WifiScanner {
    fun scan(context: Context, listener: ConnectListener) {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        listener.onWifiStateChanged(wm.isWifiEnabled)
        if (!wm.isWifiEnabled) return
        if (!LocationUtil.isEnabled()) return listener.onLocationDisabled()
        listener.onScanStart()
        @Suppress("DEPRECATION") wm.startScan()
        val current = WifiStateHelper.getCurrentState().ssid?.replace("\"", "")
        val list = wm.scanResults.filter { it.SSID.isNotEmpty() }.sortedByDescending { it.level }
            .distinctBy { it.SSID.replace("\"", "") }.map {
                val ssid = it.SSID.replace("\"", "")
                val caps = it.capabilities ?: ""
                WifiInfo2(ssid, level(it.level), (2 * (it.level + 100)).coerceIn(0, 100), caps, encryption(caps), ssid == current)
            }
        listener.onScanResult(list)
    }

    /** 1-4: WifiManager.calculateSignalLevel(rssi, 4) + 1, its -100..-55 dBm steps computed here (its test shadow ignores rssi). */
    fun level(rssi: Int) = ((rssi + 100) * 3 / 45).coerceIn(0, 3) + 1

    fun encryption(caps: String) = when {
        caps.contains("SAE") || caps.contains("WPA3") -> "WPA3"
        caps.contains("WPA2") -> "WPA2"
        caps.contains("WPA") -> "WPA"
        caps.contains("WEP") -> "WEP"
        else -> "无加密"
    }
}

class WifiState(val isConnected: Boolean, val ssid: String?)

/** The current connection, read from WifiManager. */
object WifiStateHelper {
    fun getCurrentState(): WifiState {
        val wm = AppInfo.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wm.connectionInfo?.ssid
        return if (ssid.isNullOrEmpty() || ssid == "<unknown ssid>") WifiState(false, null) else WifiState(true, ssid)
    }

    fun getConnectedSsid(): String = getCurrentState().ssid ?: ""
    fun intToIp(ip: Int) = "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
}

/** The status callback under the fragment's name. */
interface WifiStatusHandler : StatusCallback {
    fun onWifiStatusChanged(status: String)
    override fun onStatus(status: String) = onWifiStatusChanged(status)
}

interface PromptListener {
    fun onConfirm()
}

/** The location permission flow; the listener runs once it is granted. */
class PromptDialog(context: Context?, listener: PromptListener) {
    init {
        (context as? android.app.Activity)?.let { LocationPermission.request(it) { listener.onConfirm() } }
    }
}
