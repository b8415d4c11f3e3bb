/*
 * Runs a timed scan screen that counts from 0 to 100 and then moves on to GuideActivity. initView
 * picks the title, Lottie view and tip text from the "fun_type" extra, loads ads and starts a 4000
 * ms BigDecimal ValueAnimator. Each frame, onAnimationUpdate writes the rounded value into the
 * progress bar. The first frame at 100 calls notifyResult, which shows an interstitial and then
 * opens GuideActivity with a status code. Back presses are handled only until that hand-off sets
 * finished.
 */
package com.zallarel.bnhy.speedtest

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zallarel.bnhy.fghb.BaseActivity2
import com.gm.wifi.rennonia.R
import com.umeng.analytics.MobclickAgent
import com.widget.counter.AnimatedNumberView
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.PrefsUtil as SpUtil
import common.core.util.TitleBarUtil
import org.jetbrains.anko.startActivity

class WifiScanActivity : BaseActivity2() {

    /**
     * Created in startAnimation and cancelled both on back press and in onDestroy.
     */
    private var animator: ValueAnimator? = null
    /**
     * Becomes true only after GuideActivity has been started; from then on onBackPressed does
     * nothing.
     */
    private var finished = false
    /**
     * A value outside 1 to 3 leaves the layout's default texts and maps to status 1 in
     * notifyResult.
     */
    private var funType = 0
    private var disposable: Disposable? = null
    /**
     * One-shot guard: several final frames can all round to 100, and without it notifyResult would
     * run once per frame.
     */
    private var pendingFinish = true
    private var ifFromGuidePage = false

    override fun initView(savedInstanceState: Bundle?) {

        SpUtil.put("isFirst", true)
        SpUtil.put("isGuide", true)

        TitleBarUtil.applyTitleBar(this@WifiScanActivity, findViewById<RelativeLayout>(R.id.rl_waste))
        TitleBarUtil.setDarkMode(this@WifiScanActivity, false)

        // A missing extra defaults to 1, so it takes the first branch below.
        funType = intent.getIntExtra("fun_type", 1)
        ifFromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        if (funType == 1) {
            findViewById<TextView>(R.id.tv_title).text = "防蹭网检测"
            findViewById<LottieAnimationView>(R.id.lv_fcw).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip).text = "正在屏蔽蹭网设备…"
            MobclickAgent.onEvent(this, "sjjs_course")
        } else if (funType == 2) {
            findViewById<TextView>(R.id.tv_title).text = "防破解"
            findViewById<LottieAnimationView>(R.id.lv_fpj).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip).text = "网络安全加固中…"
            MobclickAgent.onEvent(this, "sjjw_course")
        } else if (funType == 3) {
            findViewById<TextView>(R.id.tv_title).text = "网络诊断"
            findViewById<LottieAnimationView>(R.id.lv_wlzd).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip).text = "网络诊断中…"
        }

        // The title bar's back area goes through onBackPressed, so it obeys the same finished
        // guard.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_waste), object : ClickBinder.Callback {
            override fun onClick() {
                onBackPressed()
            }
        })

        Random.nextInt(9)

        // The counter uses the same 4000 ms and 0 to 100 range as the animator, so the text and
        // the bar move together.
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setDuration(4000)
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setNumberString("0", "100")
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setPostfixString("%")
        startAnimation()

        ActivityUtil.loadBanner(this@WifiScanActivity, findViewById<FrameLayout>(R.id.fl_g_a))

        // Waits 1000 ms on the main thread before the interstitial load starts.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            ActivityUtil.loadInterstitial(this@WifiScanActivity) {}
        }

    }

    /**
     * Never calls super, so leaving the screen goes only through ActivityUtil.handleBack, after
     * the animator and disposable are stopped.
     */
    override fun onBackPressed() {
        if (!finished) {
            animator?.cancel()
            disposable?.dispose()
            ActivityUtil.handleBack(this@WifiScanActivity)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Cancelling stops further update callbacks after the views are gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
    }

    fun startAnimation() {
        // ofObject with a custom evaluator is needed because ValueAnimator has no built-in
        // BigDecimal interpolation.
        animator = ValueAnimator.ofObject(BigDecimalEvaluator(), BigDecimal(0), BigDecimal(100))
        animator?.setDuration(4000)
        // The eased fraction reaches the evaluator, so at 1000 ms the value is below 25, while at
        // 2000 ms it is 50.
        animator?.setInterpolator(AccelerateDecelerateInterpolator())
        animator?.addUpdateListener { animation: ValueAnimator -> onAnimationUpdate(animation) }
        animator?.start()
    }

    fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.getAnimatedValue() as BigDecimal
        // Rounding half up makes 99.5 become 100, so the bar can reach full before the last frame.
        findViewById<ProgressBar>(R.id.pb_progress).setProgress(value.setScale(0, BigDecimal.ROUND_HALF_UP).toInt())


        if (findViewById<ProgressBar>(R.id.pb_progress).getProgress() >= 100) {

            if (pendingFinish) {
                pendingFinish = false
                notifyResult()
            }

        }
    }

    /**
     * Maps funType to the status sent on: 1 gives 6, 2 gives 8, 3 gives 4, and any other value
     * stays 1.
     */
    fun notifyResult() {
        var fromStatus = 1 // 状态
        if (funType == 1) {
            fromStatus = 6
        } else if (funType == 2) {
            fromStatus = 8
        } else if (funType == 3) {  //网络诊断
            fromStatus = 4
        }
        runOnUiThread {
            // GuideActivity starts only inside the callback, after the interstitial step.
            ActivityUtil.showInterstitialThen(this@WifiScanActivity) {
                startActivity<GuideActivity>(
                    "from_statu" to fromStatus,
                    "ifFromGuidePage" to isFromGuidePage()
                )
                // Set before finish so that back presses during shutdown are ignored.
                finished = true
                this@WifiScanActivity.finish()
            }
        }
    }

    fun isFromGuidePage(): Boolean {
        return ifFromGuidePage
    }

    override fun initData() {}

    override fun setLayoutId(): Int = R.layout.activity_wifi_scan


    /**
     * Linear interpolation, start + (end - start) × fraction; for example, fraction 0.5 between 0
     * and 100 gives 50.
     */
    class BigDecimalEvaluator : TypeEvaluator<Any?> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal?
            val end = endValue as BigDecimal?
            val result = end!!.subtract(start)
            // BigDecimal(double) keeps the float's exact binary value, so most results carry long
            // decimal tails that only the progress bar's rounding removes.
            return result.multiply(BigDecimal(fraction.toDouble())).add(start)
        }
    }


}
