/*
 * Shows nearby Wi-Fi networks in a list and switches between that list, a "Wi-Fi off" panel and a
 * "location off" panel. Scan results and Wi-Fi state reach the screen through connectListener,
 * which is passed to WifiScanner.scan. Tapping a network records it in selectedWifi and registers
 * WifiStateReceiver. The receiver compares network and supplicant broadcasts against that
 * selection, and on a matching connect or disconnect onStatusChanged refreshes the list two
 * seconds later and unregisters the receiver. A status dialog opened at start closes when results
 * arrive, or closes after 10 seconds with a failure toast.
 */
package com.zennora.monitor.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ddfg.vbgh.WifiMessageEvent
import com.gm.wifi.rennonia.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zallarel.bnhy.fghb.BaseActivity2
import com.zennora.monitor.home.data.bean.WifiInfo2
import com.app.helper.CurrentWifiHolder
import common.core.ext.checkPermissions
import common.core.ext.locationPermissions
import common.core.ext.runWithLocationPermission
import common.core.ext.runWithWifiPermission
import common.core.ads.setupBanner
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.ToastUtil
import common.core.util.AppInfo as VersionUtil
import common.core.util.TitleBarUtil
import com.zennora.data.local.storage.wifi.password.WifiPasswordStore as WifiCredentials
import core.feature.wifi.shared.LocationUtil
import common.wifi.core.manager.StatusDialog
import common.wifi.core.manager.StatusEvent
import app.ui.widget.dialog.wifi.WifiConnectDialog as ConnectDialog
import app.ui.widget.dialog.LoadingDialog
import common.wifi.core.manager.scan.listener.PermissionCallback
import common.wifi.core.manager.scan.listener.WifiConnectListener
import com.zennora.tool.core.connect.wifi.WifiScanner
import com.zennora.tool.core.connect.wifi.WifiStateHelper
import common.wifi.core.manager.scan.listener.WifiPermissionHelper
import com.zennora.tool.core.connect.wifi.WifiState
import common.wifi.core.manager.scan.listener.WifiStatusListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements WifiStatusListener, and its own WifiStateReceiver calls onStatusChanged directly once
 * a tapped network connects or disconnects.
 */
class WifiListActivity : BaseActivity2(), WifiStatusListener {
    /**
     * Only onWifiStateChanged writes this, and updateViewState does nothing while it is false.
     */
    private var wifiOn = false  //wifi是否打开
    private var wifiReceiver: BroadcastReceiver? = null
    /**
     * The item tapped last. The receiver checks every broadcast against it, and it stays set after
     * the receiver is unregistered.
     */
    private var selectedWifi: WifiInfo2? = null
    private var statusDialog: StatusDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var wifiAdapter: WifiShareAdapter? = null
    private val spanCount = 2
    /**
     * Starts true, so the location panel only appears after onLocationDisabled.
     */
    private var locationOn = true
    private val tag = "WiFiConnectReceiver"

    /**
     * Callbacks handed to WifiScanner.scan; every scan started from this screen reports back
     * through this one object.
     */
    private val connectListener: WifiConnectListener =
        object : WifiConnectListener {
            override fun onLocationDisabled() {
                setLocationOn(false)
                // Returns early if the list view can't be found, so the non-null lookups below
                // don't throw.
                if (findViewById<View>(R.id.rv_wifi_list) == null) {
                    return
                }
                findViewById<View>(R.id.ll_wifi_no_open).visibility = View.GONE
                findViewById<View>(R.id.rv_wifi_list).visibility = View.GONE
                findViewById<View>(R.id.ll_wifi_no_loca).visibility =
                    View.VISIBLE
                // The retry button asks for location permission first, then onLocationGranted
                // checks the permissions again and rescans.
                ClickBinder.bindClick(findViewById<TextView>(R.id.tv_wifi_loca)) {
                    runWithLocationPermission(this@WifiListActivity) {
                        onLocationGranted()
                    }
                }
            }

            override fun onWifiStateChanged(on: Boolean) {
                setWifiOn(on)
                if (on) {
                    // Waits two seconds before updateWifiList reads the connection state.
                    scheduleWifiUpdate()
                }else{
                    showWifiClosedView()
                }
            }

            override fun onWifiListUpdated(list: List<WifiInfo2>?) {
                // A null or empty result is ignored, so the old list stays and the status dialog
                // stays open until its 10-second timer.
                list?:return
                if (list.size == 0) return
                // Hands the adapter a mutable copy, which updateWifiList later reorders in place.
                wifiAdapter!!.setNewData(list.toMutableList())
                wifiAdapter!!.notifyDataSetChanged()
                showConnectedWifi(list)
                dismissStatusDialog()
            }

            // The loading dialog is created once and reused; in this class only onDestroy
            // dismisses it.
            override fun onScanRequested() {
                showLoadingDialog()
            }
        }

    /**
     * Always registers the single instance from getWifiReceiver, so unregisterWifiReceiver can
     * remove it by reference. Runs on every item tap.
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION) // 按照网络状态变化的广播
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) // wifi正在连接中的广播
        registerReceiver(getWifiReceiver(), filter)
    }

    override fun initData() {}

    /**
     * The status dialog opens before scanning, and the adapter is created before WifiScanner.scan
     * because the listener callbacks use wifiAdapter!!.
     */
    @SuppressLint("MissingPermission")
    override fun initView(bundle: Bundle?) {
        // Writes both preference flags every time this screen opens.
        PrefsUtil.putBoolean("isFirst", true)
        PrefsUtil.putBoolean("isFirst2", true)
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        TitleBarUtil.applyTitleBar(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        showStatusDialog(false)
        wifiAdapter = WifiShareAdapter(this, this)
        WifiScanner.scan(this, connectListener)
        findViewById<RecyclerView>(R.id.rv_wifi_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_wifi_list).adapter = wifiAdapter
        // Each tap passes a Wi-Fi permission check, then stores the item and starts listening for
        // broadcasts before choosing a branch.
        wifiAdapter!!.setOnItemClickListener { adapter, view, position ->
            runWithWifiPermission(this) {
                val wifiItem = adapter.data[position] as WifiInfo2
                setSelectedWifi(wifiItem)
                registerReceiver()
                if (wifiItem.isConnected) {
                    // When the item is already connected, ConnectDialog opens unless the version
                    // name is exactly "1.0.0"; for example, "1.0.1" shows it.
                    if (VersionUtil.getVersionName() != "1.0.0") {
                        ConnectDialog(this, wifiItem).show()
                    }
                } else {
                    val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    // onActivityResult only calls super, so returning from settings does nothing
                    // here; any connection result comes through the receiver.
                    startActivityForResult(wifiIntent, 1000)
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {}
            // Setting locationOn back to true lets a new scan clear the location panel. The
            // refresh indicator stops at once, without waiting for results.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                setLocationOn(true)
                scanWifi()
                refreshLayout.finishRefresh()
            }
        })

        ClickBinder.bindClick(
            findViewById<View>(R.id.iv_com_back)
        ) { finish() }

        setupBanner(findViewById<FrameLayout>(R.id.fl_n_a))
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_list
    }

    /**
     * Request codes 1000 and 3 get no handling beyond the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Dialogs still showing and the receiver still registered go with the screen; the pending
        // timers then find the dialogs closed.
        dismissStatusDialog()
        loadingDialog?.dismiss()
        unregisterWifiReceiver()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: WifiMessageEvent) {

    }

    /**
     * Only "update_net_speed" is acted on, and resetStatusDialog has an empty body.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusEvent) {
        val status = event.status
        if (status == "update_net_speed") {
            resetStatusDialog()
        }
    }

    /**
     * Shows the Wi-Fi-off panel and binds its button, replacing the list and location panel.
     */
    fun showWifiClosedView() {
        findViewById<RecyclerView>(R.id.rv_wifi_list).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility =
            View.GONE

        ClickBinder.bindClick(findViewById<TextView>(R.id.tv_wifi_open2)) {
            // With location off, the button only opens the system Wi-Fi settings.
            if (!LocationUtil.isLocationOn()) {
                openWifiSettings()
            } else {
                runWithLocationPermission(this@WifiListActivity) {
                    // Both steps can run: settings may open, and afterwards requestPermission and
                    // the direct enable request still execute.
                    if (!LocationUtil.canToggleWifi()) {
                        openWifiSettings()
                    }
                    requestPermission()
                    val wifiManager =
                        this@WifiListActivity.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
                    wifiManager?.isWifiEnabled = true
                }
            }
        }
    }

    /**
     * wifi状态改变广播
     */
    inner class WifiStateReceiver : BroadcastReceiver() {

        /**
         * Only the DISCONNECTED and CONNECTED network states and the authentication error change
         * anything; every other state is only logged.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                try {
                    if (!intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        Log.e(tag, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    } else {
                        //获得NetworkInfo对象
                        val networkInfo: NetworkInfo? =
                            intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                        val networkState = networkInfo?.detailedState

                        Log.e(tag, "" + networkState)

                        when (networkState) {
                            NetworkInfo.DetailedState.IDLE -> {
                                Log.e(tag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.SCANNING -> {
                                Log.e(tag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                Log.e(tag, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                Log.e(tag, "DISCONNECTED")
                                // A disconnect counts only if the tapped item was the connected
                                // one.
                                val wifiItem = getSelectedWifi()
                                if (wifiItem != null) {
                                    if (wifiItem.isConnected) {
                                        onStatusChanged("DISCONNECTED")
                                    }
                                }
                            }
                            NetworkInfo.DetailedState.FAILED -> {
                                Log.e(tag, "FAILED")
                            }
                            NetworkInfo.DetailedState.BLOCKED -> {
                                Log.e(tag, "BLOCKED")
                            }
                            NetworkInfo.DetailedState.CONNECTING -> {
                                Log.e(tag, "CONNECTING")
                            }
                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                Log.e(tag, "AUTHENTICATING")
                            }
                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                Log.e(tag, "OBTAINING_IPADDR： 额外信息：" + networkInfo?.extraInfo)
                            }
                            NetworkInfo.DetailedState.CONNECTED -> {
                                Log.e(tag, "CONNECTED")
                                // Android reports SSIDs wrapped in quotes, so "\"Home\"" becomes
                                // Home before it is compared with the tapped item's ssid. This
                                // only happens when that item was not connected before.
                                var currentSsid = WifiStateHelper.getConnectedSsid()
                                val wifiItem = getSelectedWifi()
                                if (wifiItem != null && !wifiItem.isConnected) {
                                    currentSsid = currentSsid.replace("\"", "")
                                    if (currentSsid == getSelectedWifi()?.ssid) {
                                        onStatusChanged("CONNECTED")
                                        ToastUtil.show("连接成功")
                                    }
                                }
                            }
                            NetworkInfo.DetailedState.SUSPENDED -> {
                                Log.e(tag, "SUSPENDED")
                            }
                            else -> {
                                Log.e(tag, "Default")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent?.action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) {
                // -1 is the default when the extra is missing, so only an explicit
                // ERROR_AUTHENTICATING acts.
                val error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    dismissStatusDialog()
                    //密码错误-保存输入的错误密码
                    val wifiItem = getSelectedWifi()
                    // Saves the tapped item's ssid and password with a true flag, then tells the
                    // user the password is wrong.
                    WifiCredentials.getInstance().save(wifiItem?.ssid, getSelectedWifi()?.password, true)
                    ToastUtil.show("密码错误")
                }
            }
        }
    }

    /**
     * Results come back through connectListener, exactly as for the first scan in initView.
     */
    fun scanWifi() {
        WifiScanner.scan(this, connectListener)
    }

    fun openWifiSettings() {
        val wifiSettingsIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivityForResult(wifiSettingsIntent, 1000)
    }

    /**
     * The helper receives a callback that rescans once permission is granted.
     */
    fun requestPermission() {
        WifiPermissionHelper(this, object : PermissionCallback {
            override fun onGranted() {
                scanWifi()
            }
        })
    }

    /**
     * Uses request code 3. When the check passes, the location flag is reset and a new scan
     * starts.
     */
    fun onLocationGranted() {
        checkPermissions(this, locationPermissions(), 3) {
            setLocationOn(true)
            scanWifi()
        }
    }

    /**
     * Runs once per tap outcome. The receiver is removed here, so watching again needs another
     * tap, which registers it again.
     */
    override fun onStatusChanged(status: String) {
        Log.e("wifi connect status = ", status)
        scheduleWifiUpdate()
        unregisterWifiReceiver()
    }

    /**
     * Can be called repeatedly from scan results, list updates, the receiver and onDestroy; it
     * only acts when the dialog exists and is showing.
     */
    fun dismissStatusDialog() {
        if (statusDialog != null) {
            if (statusDialog!!.isShowing) {
                statusDialog!!.dismiss()
            }
        }
    }

    fun setWifiOn(on: Boolean) {
        wifiOn = on
    }

    fun setLocationOn(on: Boolean) {
        locationOn = on
    }

    fun getSelectedWifi(): WifiInfo2? {
        return selectedWifi
    }

    /**
     * Every call posts its own delayed run and nothing cancels earlier ones, so two quick calls
     * refresh twice.
     */
    fun scheduleWifiUpdate() {
        val handler = Handler(Looper.getMainLooper())

        // 在2秒后执行任务（可以通过修改时间来调整延迟）
        handler.postDelayed({
            updateWifiList()  // 执行的方法
        }, 2000)  // 2000 = 2秒
    }

    /**
     * Marks which adapter item matches the current SSID and moves it to the top. For example, with
     * [A, B, C] and "\"C\"" connected, C is marked and the list becomes [C, A, B].
     */
    fun updateWifiList() {
        dismissStatusDialog()
        val info = WifiStateHelper.getCurrentState()
        updateViewState(info)
        val adapter = wifiAdapter
        if (adapter != null) {
            val list = adapter.data
            for (item in list) {
                // Without a connection every item is marked disconnected.
                if (!info.isConnected) {
                    item.isConnected = false
                    continue
                }
                val ssid = info.ssid
                // A null or empty SSID leaves every item unmarked.
                item.isConnected = !ssid.isNullOrEmpty() && info.ssid!!.replace("\"", "") == item.ssid
            }
            // 已连接的wifi移到列表最前
            val connected = list.firstOrNull { it.isConnected }
            // An index above zero means an item already at the top is not moved.
            if (connected != null && list.indexOf(connected) > 0) {
                list.remove(connected)
                list.add(0, connected)
            }
            showConnectedWifi(list)
            adapter.notifyDataSetChanged()
        }
    }

    fun setSelectedWifi(wifi: WifiInfo2?) {
        selectedWifi = wifi
    }

    /**
     * Unregistering a receiver that is not registered throws; that exception is swallowed. This
     * happens, for example, in onDestroy after onStatusChanged has already removed it. The field
     * stays non-null so the same instance is reused.
     */
    fun unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            try {
                unregisterReceiver(wifiReceiver)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Creates the receiver lazily with a check-lock-check on the receiver class and returns the
     * same instance each time.
     */
    fun getWifiReceiver(): BroadcastReceiver? {
        if (wifiReceiver == null) {
            synchronized(WifiStateReceiver::class.java) {
                if (wifiReceiver == null) {
                    wifiReceiver =
                        WifiStateReceiver()
                }
            }
        }
        return wifiReceiver
    }

    fun getWifiAdapter(): WifiShareAdapter? {
        return wifiAdapter
    }

    /**
     * Creates the dialog on first use and only calls show when it is not already visible.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, R.style.loading_dialog)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Publishes the first connected item's ssid to CurrentWifiHolder, or "未知" when no item is
     * connected or its ssid is empty.
     */
    fun showConnectedWifi(list: List<WifiInfo2>) {
        var connected: WifiInfo2? = null
        for (item in list) {
            if (item.isConnected) {
                connected = item
                break
            }
        }
        val ssid = if (connected != null) connected.ssid else null
        val displayName = if (ssid.isNullOrEmpty()) "未知" else ssid
        CurrentWifiHolder.getInstance().setWifiName(displayName)
    }

    /**
     * Reuses one dialog. true labels it "分享中" and false "加载中"; initView passes false.
     */
    fun showStatusDialog(show: Boolean) {
        if (statusDialog == null) {
            statusDialog = StatusDialog(this)
            statusDialog!!.show()
        } else {
            statusDialog!!.show()
        }
        if (show) {
            statusDialog?.findViewById<TextView>(R.id.tv_wifi_status2)?.setText("分享中")
        } else {
            statusDialog?.findViewById<TextView>(R.id.tv_wifi_status2)?.setText("加载中")
        }
        val handler = Handler(Looper.getMainLooper())
        // Every call adds its own 10-second timer; if the dialog is still showing by then, it
        // closes with "连接失败".
        handler.postDelayed({
            if (statusDialog != null) {
                if (statusDialog!!.isShowing) {
                    statusDialog!!.dismiss()
                    ToastUtil.show("连接失败")
                }
            }
        }, 10_000)
    }

    fun updateViewState(info: WifiState) {
        // While Wi-Fi is reported off, nothing here runs, so the panel from showWifiClosedView
        // stays.
        if (!wifiOn) return
        // Connected or not, the list is shown and both panels are hidden.
        if (info.isConnected) {
            findViewById<LinearLayout>(R.id.ll_wifi_no_open)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_wifi_no_loca)
                .setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rv_wifi_list)
                .setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.ll_wifi_no_open)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_wifi_no_loca)
                .setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rv_wifi_list)
                .setVisibility(View.VISIBLE)
        }
        // The location panel takes priority over the list. locationOn turns false in
        // onLocationDisabled and back to true on pull-to-refresh or a granted location permission.
        if (!locationOn) {
            findViewById<LinearLayout>(R.id.ll_wifi_no_open)
                .setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.rv_wifi_list)
                .setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_wifi_no_loca)
                .setVisibility(View.VISIBLE)
            ClickBinder.bindClick(findViewById<TextView>(R.id.tv_wifi_loca)) {
                runWithLocationPermission(this@WifiListActivity) {
                    onLocationGranted()
                }
            }
        }
    }

    fun resetStatusDialog() {}

}
