/*
 * Shows the details of one Wi-Fi network and sends the user to the system Wi-Fi settings to
 * connect to it or disconnect from it. The launcher stores the network and a status callback in
 * static fields. initData fills the labels from them, and a tap on the action button registers a
 * broadcast receiver after the location permission is granted. The receiver watches network and
 * supplicant broadcasts. It reports "CONNECTED" or "DISCONNECTED" through the callback and closes
 * the screen once the stored network's connection state flips, and onDestroy unregisters it.
 */
package com.zennora.monitor.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zallarel.bnhy.fghb.BaseActivity2
import com.gm.wifi.rennonia.R
import com.zennora.monitor.home.data.bean.WifiInfo2
import common.ui.view.dialog.DisconnectDialog
import com.zennora.tool.core.connect.wifi.WifiStateHelper
import common.ui.view.dialog.wifi.net.StatusCallback
import com.app.helper.LocationPermission
import common.core.ads.showNativeAd
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import common.core.util.ToastUtil

class WifiDetailActivity: BaseActivity2() {

    /**
     * The network and callback live in the companion, not in the Intent; each start() overwrites
     * them and onDestroy drops the callback. initData and the receiver read whatever was stored
     * last.
     */
    companion object Launcher {
        private var currentWifi: WifiInfo2? = null
        private var statusCallback: StatusCallback? = null
        fun start(activity: Activity, wifiInfo: WifiInfo2, callback: StatusCallback?) {
            currentWifi = wifiInfo
            statusCallback = callback
            // The Intent carries no extras, so the new screen reads the network only from the
            // fields set just above; a second start() before the first screen finishes replaces
            // them for both.
            activity.startActivity(Intent(activity, WifiDetailActivity::class.java))
        }
    }

    /**
     * Created once by getWifiReceiver and reused, so every registration and the unregister in
     * onDestroy refer to the same instance.
     */
    private var wifiReceiver: BroadcastReceiver? = null
    /**
     * Holds the most recent detailed state the receiver saw; a state the when does not list is
     * stored as IDLE.
     */
    private var lastDetailedState = NetworkInfo.DetailedState.IDLE
    private var wifiRecordCleared = false // 当前WiFi对应的错误记录是否被清理
    private var errorType: Int = -1  //0：密码保留；1：密码错误；-1：无

    private val logTag = "WifiDetailActivity"

    /**
     * Runs on every tap of the action button after permission is granted, not when the screen
     * opens, so no broadcast reaches this screen before the first tap.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so the current state arrives right
        // after registering. For a network shown as connected this is CONNECTED, which the
        // CONNECTED branch ignores because it needs a network that was not connected.
        registerReceiver(getWifiReceiver(), intentFilter)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_detail
    }

    /**
     * Every label comes from the companion's currentWifi. Only the connected case also queries
     * WifiManager for the live link.
     */
    override fun initData() {
        showNativeAd(findViewById<FrameLayout>(R.id.fl_n_a))
        findViewById<TextView>(R.id.tv_wifi_name).text = currentWifi?.ssid()
        findViewById<TextView>(R.id.tv_wifi_strength).text = "${currentWifi?.strength()}%"
        findViewById<TextView>(R.id.tv_wifi_encryption_type).text = currentWifi?.encryptionType()

        if (currentWifi?.isConnected() == true) {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "断开连接"
            findViewById<LinearLayout>(R.id.ll_wifi_ip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wifi_speed).visibility = View.VISIBLE

            // These figures come from whatever network the system reports as current, not from
            // currentWifi itself.
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // WifiInfo reports link speed in Mbps, so a value of 72 is shown as "72Mbps".
            val linkSpeed = wifiInfo.linkSpeed
            findViewById<TextView>(R.id.tv_wifi_most_speed).text = "${linkSpeed}Mbps"

            // The address comes as a packed int and is turned into dotted text by
            // WifiStateHelper.intToIp.
            findViewById<TextView>(R.id.tv_wifi_ip).text = WifiStateHelper.intToIp(wifiInfo.ipAddress)
        } else {
            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        TitleBarUtil.applyTitleBar(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        // Both flags are written as true every time this screen builds its view.
        PrefsUtil.putFlag("isFirst", true)
        PrefsUtil.putFlag("isFirst2", true)

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        // Runs only inside the LocationPermission callback and does nothing when currentWifi is null.
        findViewById<TextView>(R.id.tv_connect_or_disconnect).setOnClickListener {
            LocationPermission.request(this@WifiDetailActivity) {
                currentWifi?.let {
                    // Registering before leaving for system settings lets the connect or
                    // disconnect done there come back here as broadcasts while this screen is
                    // still alive.
                    registerReceiver()
                    if (it.isConnected()) {
                        // For a connected network the user must confirm in the dialog first.
                        // Disconnecting itself happens in system settings, not in this code.
                        val dialog = DisconnectDialog(this@WifiDetailActivity)
                        dialog.setCallback(object :
                            DisconnectDialog.Callback {
                            override fun onConfirm() {
                                //跳转到系统 WiFi 界面
                                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                                startActivity(intent)
                            }
                        })
                        dialog.show()
                    } else {
                        //跳转到系统 WiFi 界面
                        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when the button was never tapped, and the empty catch absorbs that.
     */
    fun unregisterWifiReceiver() {
        wifiReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Double-checked creation under the class lock, so calls to this method hand back one shared
     * instance.
     */
    fun getWifiReceiver(): BroadcastReceiver? {
        if (wifiReceiver == null) {
            synchronized(WifiStateReceiver::class.java) {
                if (wifiReceiver == null) {
                    wifiReceiver = WifiStateReceiver()
                }
            }
        }
        return wifiReceiver
    }

    /**
     * An inner class, so it can read currentWifi and the view fields and call finish() on the
     * screen that created it.
     */
    inner class WifiStateReceiver: BroadcastReceiver(){

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
                try {
                    // 广播中获取Extra
                    if (intent!!.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        val netInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                        val state = netInfo?.getDetailedState()
                        Log.e(logTag, "$state")
                        // Each branch records the state, but only DISCONNECTED and CONNECTED act
                        // on it. The others only log.
                        when (state) {
                            NetworkInfo.DetailedState.SCANNING -> {
                                lastDetailedState = NetworkInfo.DetailedState.SCANNING
                                Log.e(logTag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.IDLE -> {
                                lastDetailedState = NetworkInfo.DetailedState.IDLE
                                Log.e(logTag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                lastDetailedState = NetworkInfo.DetailedState.DISCONNECTING
                                Log.e(logTag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                lastDetailedState = NetworkInfo.DetailedState.DISCONNECTED
                                Log.e(logTag, "DISCONNECTED")

                                // Closes only when the shown network was connected when opened.
                                // For example, disconnecting it in settings sends "DISCONNECTED"
                                // to the caller, while a stray DISCONNECTED for an unconnected
                                // network is ignored.
                                if(currentWifi!!.isConnected()){
                                    statusCallback?.onStatus("DISCONNECTED")
                                    finish()
                                }

                            }
                            NetworkInfo.DetailedState.FAILED -> {
                                lastDetailedState = NetworkInfo.DetailedState.FAILED
                                Log.e(logTag, "FAILED")
                            }
                            NetworkInfo.DetailedState.BLOCKED -> {
                                lastDetailedState = NetworkInfo.DetailedState.BLOCKED
                                Log.e(logTag, "BLOCKED")
                            }
                            NetworkInfo.DetailedState.CONNECTING -> {
                                lastDetailedState = NetworkInfo.DetailedState.CONNECTING
                                Log.e(logTag, "CONNECTING")
                            }
                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                lastDetailedState = NetworkInfo.DetailedState.AUTHENTICATING
                                Log.e(logTag, "AUTHENTICATING")
                            }
                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                lastDetailedState = NetworkInfo.DetailedState.OBTAINING_IPADDR
                                Log.e(logTag, "OBTAINING_IPADDR：额外信息：${netInfo?.extraInfo}")
                            }
                            NetworkInfo.DetailedState.CONNECTED -> {
                                lastDetailedState = NetworkInfo.DetailedState.CONNECTED
                                Log.e(logTag, "CONNECTED")

                                val ssid = WifiStateHelper.getConnectedSsid()
                                // The system SSID comes wrapped in quotes, so "\"Home\"" becomes
                                // "Home" before it is compared with ssid(). A connection to some
                                // other network does not close the screen.
                                if(!currentWifi!!.isConnected() && ssid.replace("\"","")==currentWifi!!.ssid()){
                                    statusCallback?.onStatus("CONNECTED")
                                    ToastUtil.showToast("连接成功")
                                    finish()
                                }
                            }
                            NetworkInfo.DetailedState.SUSPENDED -> {
                                lastDetailedState = NetworkInfo.DetailedState.SUSPENDED
                                Log.e(logTag, "SUSPENDED")
                            }
                            else -> {
                                lastDetailedState = NetworkInfo.DetailedState.IDLE
                                Log.e(logTag, "Default")
                            }
                        }
                    } else {
                        Log.e(logTag, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION == action) {
                // The default of -1 covers a broadcast without the error extra, which then never
                // equals ERROR_AUTHENTICATING.
                val error = intent!!.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                if (error == WifiManager.ERROR_AUTHENTICATING) {

                    // errorType picks the message. A value of 1 re-enables the button as a plain
                    // connect, 0 marks the saved record and relabels the button, and -1 matches
                    // neither, so nothing is shown.
                    when (errorType) {
                        //密码错误
                        1 -> {
                            ToastUtil.showToast("密码错误")
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "立即连接"
                        }
                        //保存的错误记录
                        0 -> {
                            ToastUtil.showToast("该WiFi保留错误的记录,请前往系统设置页面清除")
                            wifiRecordCleared = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).isEnabled = true
                            findViewById<TextView>(R.id.tv_connect_or_disconnect).text = "清除错误的WiFi记录"
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is an inner class holding this activity, so it is unregistered when the
        // screen is destroyed; the caller's callback is let go with it.
        unregisterWifiReceiver()
        // Only the callback is cleared. currentWifi stays set until the next start() replaces it.
        statusCallback = null
    }

}
