package com.ny.key

/** Receives the account keys that KeyInfro.getAcccount reads, one call per entry. */
interface AccountCallBack {
    fun zijieInfro(ak: String, sk: String)
    fun baiduInfro(ak: String, sk: String)
    fun callshowInfro(appKey: String)
    fun jishuInfro(appKey: String)
    fun error()
}
