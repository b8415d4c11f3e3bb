package com.zallarel.bnhy.edx

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.app.feedback.FeedbackActivity
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseFragment
import com.zallarel.bnhy.speedtest.SpeedTestActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity2
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.zallarel.bnhy.speedtest.WifiSecurityActivity
import com.zennora.monitor.home.WifiListActivity
import common.core.util.ClickBinder
import common.core.util.DensityUtil
import support.navigation.activity.launch.ActivityLauncher

/** The app's tools: the second tab of MainActivity, and the content of MoreToolsActivity. */
class ToolsFragment : BaseFragment() {

    /** name, screen, fun_type (screens without a type ignore it) */
    private val tools = listOf(
        Triple("流量检测", SpeedUpActivity::class.java, 0),
        Triple("网络加速", SpeedUpActivity2::class.java, 0),
        Triple("网络测速", SpeedTestActivity::class.java, 0),
        Triple("防蹭网", WifiScanActivity::class.java, 1),
        Triple("防破解", WifiScanActivity::class.java, 2),
        Triple("网络诊断", WifiScanActivity::class.java, 3),
        Triple("信号增强", WifiBoostActivity::class.java, 1),
        Triple("WiFi保镖", WifiBoostActivity::class.java, 2),
        Triple("安全检测", WifiSecurityActivity::class.java, 0),
        Triple("WiFi列表", WifiListActivity::class.java, 0),
        Triple("意见反馈", FeedbackActivity::class.java, 0)
    )

    override fun getLayoutId(): Int = R.layout.fragment_tools

    override fun initView() {
        val list = requireView().findViewById<LinearLayoutCompat>(R.id.ll_tools)
        for ((name, cls, type) in tools) {
            val item = AppCompatTextView(requireContext())
            item.text = name
            item.gravity = Gravity.CENTER_VERTICAL
            item.setPadding(DensityUtil.dp2px(16f), 0, 0, 0)
            item.setBackgroundColor(0xFFFFFFFF.toInt())
            val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(52f))
            params.topMargin = DensityUtil.dp2px(8f)
            list.addView(item, params)
            ClickBinder.bind(item) {
                ActivityLauncher.startWithExtras(requireContext(), cls, "fun_type" to type)
            }
        }
    }

    override fun setupBanner() {}
}
