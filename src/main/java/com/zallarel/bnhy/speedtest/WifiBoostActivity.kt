/*
 * Runs a timed progress screen for one of two modes chosen by the "fun_type" extra, then moves on
 * to GuideActivity. initData fills the shared items list, wires it to the adapter and counter, and
 * starts the countdown. Each timer tick marks the next item complete through that same list and
 * adapter, and the timer's finish opens GuideActivity with a mode-dependent code before closing
 * this screen. The counter and the timer both run for (items.size + 1) * stepDuration, so they end
 * together.
 */
package com.zallarel.bnhy.speedtest

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.zallarel.bnhy.fghb.BaseActivity2
import com.gm.wifi.rennonia.R
import com.signal.adapter.SignalAdapter
import com.step.model.StepItem
import com.umeng.analytics.MobclickAgent
import com.widget.counter.AnimatedNumberView
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals

class WifiBoostActivity : BaseActivity2() {
    var funType = 0
    var fromGuidePage=false
    /**
     * Gets the items list through setData. onTick then changes those same StepItem objects and
     * tells the adapter which row changed.
     */
    private var adapter = SignalAdapter(this)
    var items = mutableListOf<StepItem>()
    /**
     * Length of one step slot. With four items, the timer and counter run 5 × 800 = 4000 ms.
     */
    var stepDuration = 800L
    var timer: CountDownTimer? = null

    override fun initData() {
        PrefsUtil.put("isFirst",true)
        PrefsUtil.put("isGuide",true)
        // Defaults to 1. Any value other than 1 or 2 leaves items empty, so the timer runs a
        // single 800 ms slot, marks nothing and passes from_statu 1.
        funType = intent.getIntExtra("fun_type", 1)
        fromGuidePage=intent.getBooleanExtra("ifFromGuidePage",false)
        when (funType) {
            1 -> {
                findViewById<ImageView>(R.id.im_center).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "信号增强"
                findViewById<TextView>(R.id.tv_tip).text = "网络信号增强中…"

                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .imageAssetsFolder = "ddwifi/activity_zqxh/images"
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setAnimation("ddwifi/activity_zqxh/data.json")

                items.add(StepItem("内置天线调节", false))
                items.add(StepItem("直放站系统优化", false))
                items.add(StepItem("弱信号弥补", false))
                items.add(StepItem("VPN信号增强", false))

                MobclickAgent.onEvent(this@WifiBoostActivity, "bdcs_course")
            }

            2 -> {
                findViewById<ImageView>(R.id.im_center).visibility=View.GONE
                findViewById<TextView>(R.id.tv_title).text = "WiFi保镖"
                findViewById<TextView>(R.id.tv_tip).text = "WiFi加固优化中…"
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .imageAssetsFolder = "ddwifi/activity_wifibb/images"
                findViewById<LottieAnimationView>(R.id.lv_animation)
                    .setAnimation("ddwifi/activity_wifibb/data.json")

                items.add(StepItem("WiFi密码安全", false))
                items.add(StepItem("链路节点加固", false))
                items.add(StepItem("网络支付安全", false))
                items.add(StepItem("隐私泄露保护", false))

                MobclickAgent.onEvent(this@WifiBoostActivity, "dcjc_course")
            }
        }

        // setup list
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        // With no item animator, notifyItemChanged redraws a completed row without a change
        // animation.
        findViewById<RecyclerView>(R.id.rc_list).itemAnimator = null
        adapter.setData(items)
        // Uses the same formula as the timer length in startCountdown, so the count reaches 100%
        // as the steps finish.
        findViewById<AnimatedNumberView>(R.id.tv_speedup).duration = (items.size + 1) * stepDuration
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setRange("0", "100")
        findViewById<AnimatedNumberView>(R.id.tv_speedup).postfixString = "%"

        ClickBinder.bindClick(findViewById<ImageView>(R.id.im_back), object : ClickBinder.ClickAction {
            override fun onClick() {
               finish()
            }
        })
        // Must run after items is filled, because the timer length is computed from items.size
        // when the timer is created.
        startCountdown()
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            ActivityUtil.runWhenReady(this@WifiBoostActivity) { }
        }
    }

    override fun setLayoutId() = R.layout.activity_wifi_boost

    override fun initView(savedInstances: Bundle?) {
        TitleBarUtil.applyTitleBar(this, findViewById<RelativeLayout>(R.id.rl_waste))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any later onFinish from starting GuideActivity after this screen is
        // destroyed.
        timer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        
    }

    fun startCountdown() {
        // The second argument is the tick interval, so onTick reports the remaining time about
        // once per step slot.
        timer = object : CountDownTimer((items.size + 1) * stepDuration, stepDuration) {
            override fun onFinish() {
                // The code sent as "from_statu" is 7 for mode 1, 9 for mode 2 and 1 otherwise.
                var fromSt=1
                when (funType) {
                    1 -> {
                        fromSt=7
                    }
                    2 -> {
                        fromSt=9
                    }
                }
                ActivityUtil.runWithAnimation(this@WifiBoostActivity) {
                    AnkoInternals.internalStartActivity(
                        this@WifiBoostActivity, GuideActivity::class.java, arrayOf(
                            Pair("from_statu", fromSt),
                            Pair("ifFromGuidePage", fromGuidePage)
                        )
                    )
                    // Finishing after the start request keeps this screen out of the back stack.
                    finish()
                }
            }

            override fun onTick(tick: Long) {
                // each elapsed step slot marks the next item as complete
                if (items.size > (tick / stepDuration).toInt()) {
                    // Counts slots down from the end of the list. For example, with four items a
                    // tick of 3198 ms gives 3 and index 0, and 798 ms gives 0 and index 3. Ticks
                    // of 3200 ms or more give 4 or more and are skipped by the guard above.
                    var index = items.size - (tick / stepDuration).toInt() - 1
                    if (index < items.size) {
                        items.get(index).isComplete = true
                        adapter.notifyItemChanged(index)
                        // Keeps the row that was just completed in view.
                        findViewById<RecyclerView>(R.id.rc_list).smoothScrollToPosition(index)
                    }
                }
            }
        }
        timer?.start()
    }
}
