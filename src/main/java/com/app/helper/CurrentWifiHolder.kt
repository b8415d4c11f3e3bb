package com.app.helper

/** The name of the connected Wi-Fi ("未知" when none), also called WifiRegistry. */
class CurrentWifiHolder private constructor() {
    var name: String? = null

    fun setWifiName(name: String?) {
        this.name = name
    }

    fun setStatus(name: String?) = setWifiName(name)

    companion object {
        private val instance = CurrentWifiHolder()
        fun getInstance() = instance
        fun get() = instance
    }
}
