package com.app.helper

/** The name of the connected Wi-Fi ("未知" when none). */
class CurrentWifiHolder private constructor() {
    var name: String? = null

    fun setWifiName(name: String?) {
        this.name = name
    }

    companion object {
        private val instance = CurrentWifiHolder()
        fun getInstance() = instance
    }
}
