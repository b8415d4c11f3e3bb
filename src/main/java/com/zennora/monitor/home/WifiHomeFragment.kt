/*
 * Drives a Wi-Fi home screen. It scans nearby networks through WifiScanner with
 * connectionListener, fills WifiShareAdapter, and switches between three panels: the list, Wi-Fi
 * off and location off. Tapping a list entry stores it as the current Wi-Fi and registers
 * WifiStateReceiver. When that receiver sees the stored network connect or disconnect, it calls
 * onWifiStatusChanged, which schedules a delayed refresh and unregisters the receiver. Around this
 * sit a banner, top cards and a scroll-triggered tip bar, whose text comes from
 * ActivityUtil.showTip codes and from timestamps kept in PrefsUtil. Views are looked up through
 * the viewCache map, which onDestroyView empties.
 */
package com.zennora.monitor.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.helper.LocationPermission
import common.core.helper.ActivityUtil
import com.app.helper.CurrentWifiHolder
import common.core.util.TitleBarUtil
import common.core.util.ClickBinder as ClickUtil
import common.core.util.DensityUtil
import common.core.util.PrefsUtil
import common.core.util.ToastUtil
import com.daooaf.adkjkafw.WifiBannerAdapter
import com.ddfg.vbgh.BannerItem
import com.ddfg.vbgh.WifiMessageEvent
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseFragment
import com.zennora.monitor.home.data.bean.WifiInfo2
import com.app.feedback.AboutActivity
import com.zallarel.bnhy.speedtest.SpeedTestActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity2
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zennora.data.local.storage.wifi.password.WifiPasswordStore
import com.zennora.tool.core.ActionEvent
import common.wifi.core.manager.StatusDialog as ConnectTipsDialog
import core.feature.wifi.shared.LocationUtil as PermissionUtil
import com.zennora.tool.core.connect.wifi.WifiScanner
import com.zennora.tool.core.connect.wifi.WifiStatusHandler
import com.zennora.tool.core.connect.wifi.ConnectListener
import app.ui.widget.dialog.LoadingDialog
import com.zennora.tool.core.connect.wifi.PromptDialog
import com.zennora.tool.core.connect.wifi.PromptListener
import com.zennora.tool.core.connect.wifi.WifiState
import com.zennora.tool.core.connect.wifi.WifiStateHelper
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import java.util.Date

/**
 * WifiStatusHandler is satisfied by onWifiStatusChanged, which WifiStateReceiver also calls
 * directly when it sees the stored network change state.
 */
class WifiHomeFragment : BaseFragment(), WifiStatusHandler {
    private var wifiListAdapter: WifiShareAdapter? = null
    private var wifiBannerAdapter: WifiBannerAdapter? = null
    /**
     * Starts true. onLocationDisabled clears it, and a pull-to-refresh, onWifiEnableRequested or a
     * granted location request sets it again. wifiReceiverUpdate reads it to decide whether the
     * location panel replaces the list.
     */
    private var locationEnabled = true
    /**
     * Holds the entry last tapped in the list and is null before any tap. With null, the
     * receiver's CONNECTED and DISCONNECTED checks both compare null to a Boolean and do nothing.
     */
    var currentWifiInfo: WifiInfo2? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Created on first use by wifiReceiver() and kept after unregistering, so every later tap
     * registers the same instance again.
     */
    private var wifiReceiver: BroadcastReceiver? = null
    private var connectTipsDialog: ConnectTipsDialog? = null
    private var bannerDataList: MutableList<BannerItem> = mutableListOf()
    /**
     * Stays false until onWifiStateChanged reports a state; while it is false, wifiReceiverUpdate
     * returns without touching any panel.
     */
    private var wifiEnabled = false
    private val mode = 2
    private val TAG = "WiFiConnectReceiver"
    /**
     * Maps a view id to the view found for it. Entries belong to one view hierarchy, which is why
     * clearViewCache runs in onDestroyView: a recreated view would otherwise be served its
     * predecessor's widgets.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * Both initView and scanWifi pass this same listener to WifiScanner.scan, so every scan
     * reports through these four callbacks.
     */
    private val connectionListener: ConnectListener = object : ConnectListener {
        override fun onLocationDisabled() {
            setLocationEnabled(false)
            // The disabled state is recorded first, so a later wifiReceiverUpdate still honours it
            // even when no view exists now. A null lookup here means the layout is not present,
            // and the panels cannot be switched.
            if (findView<RelativeLayout?>(R.id.ll_wifi_list) == null) {
                return
            }
            findView<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            findView<RelativeLayout>(R.id.ll_wifi_list).visibility = View.GONE
            findView<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
            // The click is bound again each time this callback runs, replacing whatever the
            // location button did before.
            ClickUtil.setClick(findView<TextView>(R.id.tv_wifi_loca), object : ClickUtil.Callback {
                override fun onClick() {
                    WifiHomeShowPrompt(this@WifiHomeFragment)()
                }
            })
        }

        // setWifiOn runs before scheduleRefresh, because the delayed refresh calls
        // wifiReceiverUpdate, which ignores the update while wifiEnabled is false.
        override fun onWifiStateChanged(enabled: Boolean) {
            setWifiOn(enabled)
            if (enabled) {
                scheduleRefresh()
            } else {
                showWifiDisabled()
            }
        }

        override fun onScanResult(list: List<WifiInfo2>?) {
            // A null or empty result leaves the adapter's previous data and the stored Wi-Fi name
            // unchanged.
            if (list != null && list.size != 0) {
                // The adapter gets a mutable copy, because scheduleRefresh later reorders
                // adapter.data in place.
                getWifiAdapter()!!.setNewData(list.toMutableList())
                getWifiAdapter()!!.notifyDataSetChanged()
                updateCurrentWifiName(list)
            }
        }

        override fun onScanStart() {
            showLoadingDialog()
        }
    }

    /**
     * An inner class, so that it can read the fragment's current Wi-Fi and call its dialog and
     * status methods.
     */
    inner class WifiStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the two actions added in registerReceiver reach this method. Any exception
            // raised while reading the network-state extra is printed and dropped.
            if (intent != null && intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                try {
                    if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                        val extra: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                        val detailedState = extra?.detailedState
                        android.util.Log.e(TAG, "" + detailedState)
                        when (detailedState) {
                            NetworkInfo.DetailedState.SCANNING,
                            NetworkInfo.DetailedState.IDLE,
                            NetworkInfo.DetailedState.DISCONNECTING -> {
                                android.util.Log.e(TAG, "DISCONNECTED")
                            }
                            NetworkInfo.DetailedState.CONNECTING -> {
                                android.util.Log.e(TAG, "CONNECTING")
                            }
                            NetworkInfo.DetailedState.AUTHENTICATING -> {
                                android.util.Log.e(TAG, "AUTHENTICATING")
                            }
                            NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                                android.util.Log.e(TAG, "OBTAINING_IPADDR： 额外信息：" + extra?.extraInfo)
                            }
                            NetworkInfo.DetailedState.CONNECTED -> {
                                android.util.Log.e(TAG, "CONNECTED")
                                // Reacts only when the tapped entry is not yet marked connected
                                // and the connected SSID, with its quotes removed, equals that
                                // entry's ssid. For example, "\"Home\"" becomes Home and matches
                                // an entry whose ssid is Home.
                                val connectedSsid = WifiStateHelper.getConnectedSsid()
                                if (getCurrentWifi()?.isConnected == false) {
                                    if (connectedSsid.replace("\"", "") == getCurrentWifi()?.ssid) {
                                        onWifiStatusChanged("CONNECTED")
                                        ToastUtil.show("连接成功")
                                    }
                                }
                            }
                            NetworkInfo.DetailedState.SUSPENDED -> {
                                android.util.Log.e(TAG, "SUSPENDED")
                            }
                            NetworkInfo.DetailedState.DISCONNECTED -> {
                                android.util.Log.e(TAG, "DISCONNECTED")
                                // A disconnect is reported only for an entry already marked
                                // connected. The SCANNING, IDLE, DISCONNECTING and other states
                                // above only log.
                                if (getCurrentWifi()?.isConnected == true) {
                                    onWifiStatusChanged("DISCONNECTED")
                                }
                            }
                            NetworkInfo.DetailedState.FAILED -> {
                                android.util.Log.e(TAG, "FAILED")
                            }
                            NetworkInfo.DetailedState.BLOCKED -> {
                                android.util.Log.e(TAG, "BLOCKED")
                            }
                            else -> {
                                android.util.Log.e(TAG, "Default")
                            }
                        }
                    } else {
                        android.util.Log.e(TAG, "广播中没有：WifiManager.EXTRA_NETWORK_INFO")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent != null && intent.action == WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) {
                // The default of -1 applies when the extra is absent, and it never equals
                // ERROR_AUTHENTICATING, so such broadcasts do nothing.
                val err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1)
                if (err == WifiManager.ERROR_AUTHENTICATING) {
                    dismissStatusDialog()
                    // Stores the tapped network's SSID and password with a true flag before the
                    // toast and the follow-up handler run. If nothing was tapped, both values are
                    // null.
                    WifiPasswordStore.getInstance().update(getCurrentWifi()?.ssid, getCurrentWifi()?.password, true)
                    ToastUtil.show("密码错误")
                    WifiHomePasswordError(this@WifiHomeFragment).onConfirm()
                }
            }
        }
    }

    /**
     * Called after each list tap passes the location request. The filter covers the two actions
     * that WifiStateReceiver handles.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        }
        requireActivity().registerReceiver(wifiReceiver(), intentFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView. Without it, EventBus would keep
        // delivering events to a destroyed fragment. The loading dialog and the receiver go too.
        EventBus.getDefault().unregister(this)
        loadingDialog?.dismiss()
        unregisterWifiReceiver()
    }

    /**
     * Delivered on the main thread. Only the update_net_speed action is handled, and any other
     * action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent){
        when (event.action) {
            "update_net_speed" -> {
                updateNetSpeed()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // initView sets isFirst2 to true and the first resume clears it, so the flag reads true
        // only between view setup and that resume.
        if (PrefsUtil.getBoolean("isFirst2")){
            PrefsUtil.put("isFirst2", false)
        }
        // The tip bar's content is fetched again on resume, but only if the bar was already
        // showing.
        if (findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility == View.VISIBLE) {
            showSpeedTips()
        }
    }

    /**
     * The cases match the five BannerItem values that setupBanner adds. Any other position starts
     * nothing.
     */
    fun openFunctionPage(position: Int) {
        when (position) {
            1 -> startActivity<SpeedUpActivity>()
            2 -> startActivity<WifiBoostActivity>("fun_type" to 1)
            3 -> startActivity<WifiScanActivity>("fun_type" to 1)
            4 -> startActivity<SpeedUpActivity2>()
            5 -> startActivity<WifiBoostActivity>("fun_type" to 2)
        }
    }

    /**
     * One dialog is reused, and show is skipped while it is already showing, so repeated
     * onScanStart calls do not stack dialogs.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity(), R.style.loading_dialog)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    fun showLocationPrompt() {
        // Confirming the prompt starts a new scan through the shared connectionListener.
        PromptDialog(context, object : PromptListener {
            override fun onConfirm() {
                scanWifi()
            }
        })
    }

    fun getCurrentWifi(): WifiInfo2? = currentWifiInfo

    fun scheduleRefresh() {
        // This runs 2000 ms later on the main looper because it touches views and adapter data. It
        // reads the connection state at that moment, not when it was scheduled, and does nothing
        // once the view is gone.
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            dismissStatusDialog()
            val wifiState = WifiStateHelper.getCurrentState()
            wifiReceiverUpdate(wifiState)
            val adapter = wifiListAdapter
            if (adapter != null) {
                val list = adapter.data
                // Mark the entry whose SSID matches the current connection
                for (item in list) {
                    // While the device is not connected, every entry is cleared, so no entry can
                    // stay marked after a disconnect.
                    if (!wifiState.isConnected) {
                        item.isConnected = false
                        continue
                    }
                    var connected = false
                    if (!wifiState.ssid.isNullOrEmpty()) {
                        if (wifiState.ssid!!.replace("\"", "") == item.ssid) {
                            connected = true
                        }
                    }
                    item.isConnected = connected
                }
                // Move the connected entry to the top of the list
                val connectedItem = list.find { it.isConnected }
                // An index of 0 means the entry is already first and nothing moves. Only the first
                // connected entry found is moved; for example, in [A, B*, C] B is moved so the
                // list reads [B*, A, C].
                if (connectedItem != null && list.indexOf(connectedItem) > 0) {
                    list.remove(connectedItem)
                    list.add(0, connectedItem)
                }
                // The global Wi-Fi name is updated from the list after reordering, so it follows
                // the entry just marked connected.
                updateCurrentWifiName(list)
                adapter.notifyDataSetChanged()
            }
        }, 2000)
    }

    fun setLocationEnabled(enabled: Boolean) {
        locationEnabled = enabled
    }

    fun setCurrentWifi(wifiInfo: WifiInfo2?) {
        currentWifiInfo = wifiInfo
    }

    fun onWifiItemSelected() = registerReceiver()

    /**
     * Posted to the main looper, so the location flag is set and the scan starts on the UI thread
     * after the current work finishes.
     */
    fun onWifiEnableRequested() = Handler(Looper.getMainLooper()).post { setLocationEnabled(true); scanWifi() }

    fun showConnectPrompt() {
        // Request code 3 is passed with the default options. Only the grant callback sets the
        // location flag and rescans.
        LocationPermission.request(requireActivity(), LocationPermission.defaultOptions(), 3) {
            setLocationEnabled(true)
            scanWifi()
        }
    }

    /**
     * Every status reported here schedules a refresh and then unregisters the receiver, so a tap
     * listens only until its first reported connect or disconnect.
     */
    override fun onWifiStatusChanged(status: String) {
        android.util.Log.e("wifi connect status = ", status)
        scheduleRefresh()
        unregisterWifiReceiver()
    }

    fun updateCurrentWifiName(wifiList: List<WifiInfo2>) {
        val connected = wifiList.find { it.isConnected }
        // Falls back to the fixed text 未知 when no entry is marked connected or the connected
        // entry's ssid is null or empty. CurrentWifiHolder keeps the name outside this fragment.
        val name = if (connected?.ssid.isNullOrEmpty()) "未知" else connected?.ssid
        CurrentWifiHolder.getInstance().setWifiName(name)
    }

    fun updateGuideTips() {
        // Each of the six tips follows the same rule. If more than 1800000 ms (30 minutes) have
        // passed since its stored timestamp, the tip shows red-highlighted HTML; otherwise it
        // shows plain text. For example, a time stored 31 minutes ago picks the highlighted text.
        if (Date().time - PrefsUtil.getLong("guide_fcw_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_fcbh).text = Html.fromHtml("发现<font color='#E84C4C'>多个蹭网设备</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_fcbh).text = "无异常"
        }
        if (Date().time - PrefsUtil.getLong("guide_wlcs_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_wlcs).text = Html.fromHtml("<font color='#E84C4C'>未测速</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_wlcs).text = "了解当前网速"
        }
        if (Date().time - PrefsUtil.getLong("guide_fpj_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_fpj).text = Html.fromHtml("网络<font color='#E84C4C'>被攻击多次</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_fpj).text = "全面保护中"
        }
        if (Date().time - PrefsUtil.getLong("guide_lljc_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_lljk).text = Html.fromHtml("流量<font color='#E84C4C'>消耗异常</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_lljk).text = "避免异常消耗"
        }
        if (Date().time - PrefsUtil.getLong("guide_wlzd_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_wlzd).text = Html.fromHtml("<font color='#E84C4C'>待评估</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_wlzd).text = "已诊断"
        }
        if (Date().time - PrefsUtil.getLong("guide_wifibb_time") > 1800000L) {
            findView<AppCompatTextView>(R.id.tv_tip_wifibb).text = Html.fromHtml("网络信息<font color='#E84C4C'>被截取</font>")
        } else {
            findView<AppCompatTextView>(R.id.tv_tip_wifibb).text = "保护中…"
        }
    }

    /**
     * Several cards open the same screen with different fun_type values: WifiScanActivity takes 1,
     * 2 or 3, and WifiBoostActivity takes 1 or 2.
     */
    fun initTopCards() {
        ClickUtil.setClick(findView<ImageView>(R.id.iv_setting), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<AboutActivity>()
            }
        })
        ClickUtil.setClick(findView<LinearLayout>(R.id.ll_top_fcw), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiScanActivity>("fun_type" to 1)
            }
        })
        ClickUtil.setClick(findView<LinearLayout>(R.id.ll_top_xhzq), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiBoostActivity>("fun_type" to 1)
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_fcbh), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiScanActivity>("fun_type" to 1)
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_wlcs), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<SpeedTestActivity>()
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_fpj), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiScanActivity>("fun_type" to 2)
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_lljk), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<SpeedUpActivity>()
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_wlzd), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiScanActivity>("fun_type" to 3)
            }
        })
        ClickUtil.setClick(findView<LinearLayoutCompat>(R.id.ll_wfbb), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<WifiBoostActivity>("fun_type" to 2)
            }
        })
        ClickUtil.setClick(findView<TextView>(R.id.tv_more), object : ClickUtil.Callback {
            override fun onClick() {
                startActivity<MoreToolsActivity>()
            }
        })
    }

    fun openWifiSettings() {
        // The request is issued on the host activity with request code 1000, not through the
        // fragment.
        requireActivity().startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 1000)
    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        PrefsUtil.put("isFirst2", true)
        EventBus.getDefault().register(this)
        TitleBarUtil.applyTitleBar(requireActivity(), findView<LinearLayout>(R.id.rl_main_top))
        bannerView = findView(R.id.banner_new_home_top)
        wifiListAdapter = WifiShareAdapter(requireActivity(), this)
        // context!! throws if the fragment is not attached when initView runs.
        WifiScanner.scan(context!!, connectionListener)
        findView<RecyclerView>(R.id.rv_wifi_list).layoutManager = LinearLayoutManager(requireContext())
        findView<RecyclerView>(R.id.rv_wifi_list).adapter = wifiListAdapter
        wifiListAdapter!!.setOnItemClickListener { adapter, view, position ->
            LocationPermission.request(requireActivity()) {
                setCurrentWifi(adapter.data[position] as WifiInfo2)
                registerReceiver()
            }
        }
        // Child-view clicks are handed to WifiHomeAdapterClick together with the adapter and the
        // position.
        wifiListAdapter!!.setOnItemChildClickListener { adapter, _, position -> WifiHomeAdapterClick(adapter, position, this)() }
        findView<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                setLocationEnabled(true)
                scanWifi()
                // The refresh indicator is finished at once, without waiting for the scan results.
                refreshLayout.finishRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        findView<NestedScrollView>(R.id.nestedscrollview).setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // Show the tip bar once the banner has mostly scrolled out of view
            if (scrollY >= findView<Banner<*, *>>(R.id.banner_new_home_top).height - DensityUtil.dp2px(120f)) {
                showSpeedTips()
            } else {
                findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.GONE
            }
        })
        initTopCards()
        bindActionButtons()
        updateGuideTips()
    }

    /**
     * Shows only the Wi-Fi-off panel and binds its open button.
     */
    fun showWifiDisabled() {
        findView<RelativeLayout>(R.id.ll_wifi_list).visibility = View.GONE
        findView<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.VISIBLE
        findView<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
        ClickUtil.setClick(findView<TextView>(R.id.tv_wifi_open2), object : ClickUtil.Callback {
            override fun onClick() {
                // When PermissionUtil.isGranted() returns false, the system Wi-Fi settings open;
                // otherwise the location request runs with WifiHomeEnableWifi as its callback.
                if (!PermissionUtil.isGranted()) {
                    openWifiSettings()
                } else {
                    LocationPermission.request(requireActivity(), WifiHomeEnableWifi(this@WifiHomeFragment))
                }
            }
        })
    }

    /**
     * The reference is kept after unregistering. Exceptions, such as unregistering a receiver that
     * is not registered, are swallowed, so onWifiStatusChanged and onDestroy can both call this.
     */
    fun unregisterWifiReceiver() {
        wifiReceiver?.let {
            try {
                requireActivity().unregisterReceiver(it)
            } catch (e: Exception) {}
        }
    }

    fun dismissStatusDialog() {
        // Dismisses only a dialog that exists and is showing. If the dialog was never created, the
        // call does nothing.
        if (connectTipsDialog != null && connectTipsDialog?.isShowing == true) {
            connectTipsDialog?.dismiss()
        }
    }

    fun scanWifi() {
        // This only scans again with connectionListener, just as initView does.
        WifiScanner.scan(context!!, connectionListener)
    }

    /**
     * Connected or not, the list panel is shown. The location flag then overrides that with the
     * location panel, whose button requests permission and rescans once permission is granted.
     */
    fun wifiReceiverUpdate(wifiState: WifiState) {
        if (!wifiEnabled) {
            return
        }
        if (wifiState.isConnected) {
            findView<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            findView<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            findView<RelativeLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
        } else {
            findView<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            findView<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.GONE
            findView<RelativeLayout>(R.id.ll_wifi_list).visibility = View.VISIBLE
        }
        if (!locationEnabled) {
            findView<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            findView<RelativeLayout>(R.id.ll_wifi_list).visibility = View.GONE
            findView<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE
            ClickUtil.setClick(findView<TextView>(R.id.tv_wifi_loca), object : ClickUtil.Callback {
                override fun onClick() {
                    LocationPermission.request(requireActivity()) {
                        setLocationEnabled(true)
                        scanWifi()
                    }
                }
            })
        }
    }

    fun setWifiOn(on: Boolean) {
        wifiEnabled = on
    }

    fun showSpeedTips() {
        // The callback's code picks the bar's content: 0 hides it, and 1 to 5 show it with
        // different texts. For codes 1 and 4, the random count is drawn only while the bar is
        // hidden, so repeated calls on a visible bar keep the same number.
        ActivityUtil.showTip(requireActivity()) { code ->
            when (code) {
                0 -> findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.GONE
                1 -> {
                    findView<TextView>(R.id.tv_title).text = "近期后台流量使用异常"
                    if (findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility == View.GONE) {
                        findView<TextView>(R.id.tv_subtitle).text = "${ActivityUtil.randomInt(2, 9)}个异常应用"
                    }
                    findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_commit).text = "立即扫描"
                }
                2 -> {
                    findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_title).text = "发现有更强的信号节点"
                    findView<TextView>(R.id.tv_subtitle).text = "开启后，刷视频更顺畅"
                    findView<TextView>(R.id.tv_commit).text = "立即增强"
                }
                3 -> {
                    findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_title).text = "警告:异常蹭网设备"
                    findView<TextView>(R.id.tv_subtitle).text = "导致游戏延迟严重"
                    findView<TextView>(R.id.tv_commit).text = "立即处理"
                }
                4 -> {
                    if (findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility == View.GONE) {
                        findView<TextView>(R.id.tv_title).text = "发现" + ActivityUtil.randomInt(11, 19) + "个应用在后台占用网络"
                    }
                    findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_subtitle).text = "可减少异常流量消耗"
                    findView<TextView>(R.id.tv_commit).text = "立即加速"
                }
                5 -> {
                    findView<RelativeLayout>(R.id.rl_scroll_showinfo).visibility = View.VISIBLE
                    findView<TextView>(R.id.tv_title).text = "WiFi密码存在泄露风险"
                    findView<TextView>(R.id.tv_subtitle).text = "开启保护，避免信息泄露"
                    findView<TextView>(R.id.tv_commit).text = "立即开启保护"
                }
            }
        }
    }

    fun bindActionButtons() {
        // The empty listener makes the bar clickable, so taps on it are consumed there and do not
        // pass to the views beneath.
        findView<RelativeLayout>(R.id.rl_scroll_showinfo).setOnClickListener {}
        ClickUtil.setClick(findView<TextView>(R.id.tv_commit), object : ClickUtil.Callback {
            override fun onClick() {
                // The commit button fetches a tip code again and passes it to
                // WifiHomeOpenFunction.
                ActivityUtil.showTip(requireActivity(), WifiHomeOpenFunction(this@WifiHomeFragment))
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_wifi_home
    /**
     * Each call appends five items, 1 to 5, to bannerDataList. If bannerView is still null, the
     * adapter is built but not attached to any banner.
     */
    override fun setupBanner() {
        bannerDataList.add(BannerItem(1))
        bannerDataList.add(BannerItem(2))
        bannerDataList.add(BannerItem(3))
        bannerDataList.add(BannerItem(4))
        bannerDataList.add(BannerItem(5))
        wifiBannerAdapter = WifiBannerAdapter(requireActivity(), bannerDataList).apply {
            setOnBannerClickListener { position -> openFunctionPage(position) }
        }
        bannerView?.let {
            it.setBannerRound(5f)
            it.setIndicator(CircleIndicator(requireActivity()))
            it.setAdapter(wifiBannerAdapter)
        }
    }

    /**
     * Assigned in initView from banner_new_home_top and read by setupBanner.
     */
    private var bannerView: Banner<BannerItem, WifiBannerAdapter>? = null

    fun getWifiAdapter(): WifiShareAdapter? = wifiListAdapter

    /**
     * Double-checked creation locked on the class object, so the same receiver instance is always
     * returned for registering and unregistering.
     */
    fun wifiReceiver(): BroadcastReceiver {
        if (wifiReceiver == null) {
            synchronized(WifiStateReceiver::class.java) {
                if (wifiReceiver == null) {
                    wifiReceiver = WifiStateReceiver()
                }
            }
        }
        return wifiReceiver!!
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WifiMessageEvent) {
        wifiBannerAdapter?.notifyDataSetChanged()
        updateGuideTips()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findView(viewId: Int): T {
        return (viewCache[viewId] ?: run {
            val found = view?.findViewById<View>(viewId)
            found?.also { viewCache[viewId] = it }
        }) as T
    }

    fun clearViewCache() {
        viewCache.clear() // 视图销毁时清理缓存
    }

    fun updateNetSpeed() {}
}
