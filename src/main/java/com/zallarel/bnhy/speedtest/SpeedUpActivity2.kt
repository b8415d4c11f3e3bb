/*
 * Runs a timed progress screen that counts from 0 to 100 percent and then hands off to
 * AccelerateActivity. initView sets up the title bar and back icon, then starts a 4000 ms counter
 * view and a BigDecimal ValueAnimator side by side. Each animator frame rounds its value into the
 * progress bar. The first frame that reaches 100 runs exitPage once, which plays the out
 * animation, opens AccelerateActivity and finishes this screen. A back press cancels the animator,
 * so that hand-off never happens.
 */
package com.zallarel.bnhy.speedtest

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseActivity2
import com.widget.counter.AnimatedNumberView
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import common.core.util.PrefsUtil
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.TitleBarUtil

class SpeedUpActivity2 : BaseActivity2() {
    private var progressAnimator: ValueAnimator? = null
    /**
     * onBackPressed does nothing while this is true.
     */
    private var exiting = false
    private var subscription: Disposable? = null
    /**
     * Read from the "ifFromGuidePage" extra and forwarded under the same key to
     * AccelerateActivity.
     */
    var fromGuidePage = false
        private set
    /**
     * Cleared on the first frame at 100, so later frames at 100 do not call postExit again.
     */
    private var exitOnComplete = true
    override fun setLayoutId(): Int {
        return R.layout.activity_speedup2
    }

    override fun initData() {}
    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtil.put("isFirst",true)

        TitleBarUtil.applyTitleBar(this, findViewById<RelativeLayout>(R.id.rl_waste))
        TitleBarUtil.setDarkMode(this, false)
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)

// The back icon stays hidden while this pref is true, and it counts as true when it is absent.
if (PrefsUtil.get("isFirstInstallApp",true)){
    findViewById<ImageView>(R.id.im_back).visibility=View.GONE
}else{
    findViewById<ImageView>(R.id.im_back).visibility=View.VISIBLE

}

        // Tapping the title bar area takes the same exit path as the back key.
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_waste), object : ClickBinder.ClickAction {
            override fun onClick() {

                onBackPressed()

            }
        })

        Random.nextInt(9)
        // Uses the same 4000 ms as progressAnimator, so the text and the bar move together.
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setDuration(4000)
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setRange("0", "100")
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setPostfixString("%")
        this.startProgressAnimation()
        ActivityUtil.animateIn(this, findViewById<FrameLayout>(R.id.fl_g_a))
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            ActivityUtil.runOnDone(this@SpeedUpActivity2) {
            }
        }

    }

    /**
     * Cancelling the animator first stops it from reaching 100 and opening AccelerateActivity
     * after this exit.
     */
    override fun onBackPressed() {
        if (!exiting) {
            progressAnimator?.cancel()
            subscription?.dispose()
            ActivityUtil.exitPage(this)
        }
    }


    override fun onPause() {
        super.onPause()
    }
    /**
     * Linear interpolation start + (end - start) * fraction, so fraction 0.25 over 0..100 gives
     * 25.
     */
    class DecimalEvaluator : TypeEvaluator<Any> {
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            return (endValue as BigDecimal?)!!.subtract(startValue as BigDecimal?)
                    .multiply(BigDecimal(fraction.toDouble())).add(startValue)
        }
    }
    fun startProgressAnimation() {
        progressAnimator = ValueAnimator.ofObject(DecimalEvaluator(), BigDecimal(0), BigDecimal(100))
        progressAnimator?.duration = 4000
        progressAnimator?.interpolator = AccelerateDecelerateInterpolator()
        progressAnimator?.addUpdateListener { animator: ValueAnimator? -> onAnimationUpdate(animator) }
        progressAnimator?.start()
    }

    private fun onAnimationUpdate(animator: ValueAnimator?) {
        // Rounds half up, so 99.5 becomes 100 and ends the run before the animator's last frame.
        val value = (animator!!.animatedValue as BigDecimal).setScale(0, BigDecimal.ROUND_HALF_UP)
        findViewById<ProgressBar>(R.id.pb_progress).progress = value.toInt()
        if (findViewById<ProgressBar>(R.id.pb_progress).progress >= 100 && exitOnComplete) {
            exitOnComplete = false
            postExit()
        }
    }

    fun postExit() {
        runOnUiThread {
            exitPage()
        }

    }
    private fun exitPage() {
        // AccelerateActivity starts and finish() runs only after the out animation ends.
        ActivityUtil.animateOut(this) {
            startActivity<AccelerateActivity>(
                            Pair("ifFromGuidePage", fromGuidePage)
            )
            exiting = false
            finish()

        }


    }

}
