/*
 * Shows five WiFi check steps and marks them done one by one on a timer, then opens GuideActivity.
 * initData fills the shared items list, binds it to the RecyclerView through the adapter and
 * starts the countdown. Each timer tick flips one item's complete flag and refreshes that row.
 * When the timer finishes it starts GuideActivity and finishes itself, and onDestroy cancels the
 * timer.
 */
package com.zallarel.bnhy.speedtest

import android.os.Bundle
import android.os.CountDownTimer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zallarel.bnhy.fghb.BaseActivity2
import com.gm.wifi.rennonia.R
import com.signal.adapter.SignalAdapter
import com.step.model.StepItem
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class WifiSecurityActivity : BaseActivity2() {
    private val adapter = SignalAdapter(this)
    private var countDownTimer: CountDownTimer? = null
    var fromGuidePage: Boolean = false
        private set
    val items: MutableList<StepItem> = mutableListOf()
    val intervalMillis = 800L


    override fun initData() {
        PrefsUtil.put("isFirst", true)
        // Read here so onFinish can pass the same flag on to GuideActivity.
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage",false)
        items.add(StepItem("检测DNS是否正常", false))
        items.add(StepItem("检测是否收到ARP攻击", false))
        items.add(StepItem("检测虚假WiFi", false))
        items.add(StepItem("检测WiFi加密方式是否正常", false))
        items.add(StepItem("检测WPS是否正常", false))
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = adapter
        // With no item animator, notifyItemChanged redraws a completed row without a change
        // animation.
        findViewById<RecyclerView>(R.id.rc_list).itemAnimator = null
        adapter.setItems(items)
        ClickBinder.setOnClick(findViewById(R.id.im_back)){
            onBackPressed()
        }

        startCountdown()

        GlobalScope.launch(Dispatchers.Main) {
            delay(1000L)
            ActivityUtil.runOnEnter(this@WifiSecurityActivity) {

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        TitleBarUtil.applyTitleBar(this@WifiSecurityActivity, findViewById(R.id.rl_waste))
    }
    override fun onBackPressed() {
        ActivityUtil.handleBack(this@WifiSecurityActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks and keeps onFinish from starting GuideActivity after this
        // screen is gone.
        countDownTimer?.cancel()
    }


    override fun onPause() {
        super.onPause()
    }


    fun startCountdown() {
        // Runs for one interval more than there are items: 5 items at 800 ms gives 4800 ms, so the
        // last step is marked before onFinish.
        countDownTimer = object : CountDownTimer((items.size + 1) * intervalMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // Each elapsed interval marks the next step as complete
                if (items.size > (millisUntilFinished / intervalMillis).toInt()) {
                    // Counts from the top as time runs out: with 2400 ms left, 2400 / 800 = 3, so
                    // index = 5 - 3 - 1 = 1.
                    val index = items.size - (millisUntilFinished / intervalMillis).toInt() - 1
                    if (index < items.size) {
                        items[index].complete = true
                        adapter.notifyItemChanged(index)
                        findViewById<RecyclerView>(R.id.rc_list).smoothScrollToPosition(index)
                    }
                }
            }

            override fun onFinish() {

                ActivityUtil.runOnFinish(this@WifiSecurityActivity) {
                    // Passes status 5 and the guide-page flag read in initData.
                    this@WifiSecurityActivity.startActivity<GuideActivity>(
                        "from_statu" to 5,
                        "ifFromGuidePage" to fromGuidePage
                    )
                    this@WifiSecurityActivity.finish()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_security
    }
}
