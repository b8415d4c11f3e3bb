package com.zennora.monitor.home

import android.content.Context
import android.net.wifi.WifiManager
import core.feature.wifi.shared.LocationUtil

class WifiHomeEnableWifi(
    private val fragment: WifiHomeFragment
) : () -> Unit {
    override fun invoke() {
        // The location prompt does not stop the steps below; enabling Wi-Fi goes ahead anyway.
        if (!LocationUtil.isEnabled()) {
            fragment.showLocationPrompt()
        }
        fragment.onWifiEnableRequested()
        // From Android 10 apps may not switch Wi-Fi on themselves, so the system settings open.
        if (!LocationUtil.canToggleWifi()) {
            fragment.openWifiSettings()
        }
        (fragment.context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.apply {
            isWifiEnabled = true
        }
    }
}
