package com.zennora.data.local.storage.wifi.password

import common.core.util.PrefsUtil

/** Passwords per SSID with a wrong-password flag (also WifiCredentials). */
class WifiPasswordStore private constructor() {
    fun update(ssid: String?, password: String?, wrong: Boolean) {
        PrefsUtil.put("wifi_pwd_$ssid", password)
        PrefsUtil.put("wifi_pwd_wrong_$ssid", wrong)
    }

    fun save(ssid: String?, password: String?, wrong: Boolean) = update(ssid, password, wrong)

    companion object {
        private val instance = WifiPasswordStore()
        fun getInstance() = instance
    }
}
