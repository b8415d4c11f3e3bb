/*
 * Runs a four-second progress screen: a BigDecimal ValueAnimator drives a ProgressBar from 0 to
 * 100 while an AnimatedNumberView counts over the same range. Each animation frame rounds the
 * animated value to an integer, and the first frame that reaches 100 hands off once through
 * ActivityUtil.proceed, which starts GuideActivity and finishes this screen. Back presses cancel
 * the animator before deferring to ActivityUtil.handleBack. The guide-page flag from the launching
 * intent is passed on to GuideActivity.
 */
package com.zallarel.bnhy.speedtest

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar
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
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import org.jetbrains.anko.startActivity

class SpeedUpActivity : BaseActivity2(){
    private var animator: ValueAnimator? = null
    private var disposable: Disposable? = null

    private var fromGuidePage = false
    /**
     * Cleared on the first frame at 100, so onSpeedUpFinished runs once even though later frames
     * also report 100.
     */
    private var pendingFinish = true
    private var animationFinished = false

    override fun setLayoutId(): Int {
        return R.layout.activity_speedup
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtil.put("isFirst",true)
        TitleBarUtil.applyTitleBar(this,findViewById(R.id.rl_waste))
        TitleBarUtil.setDarkMode(this,false)
        // Forwarded unchanged to GuideActivity through isFromGuidePage.
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)

        ClickBinder.bind(findViewById(R.id.rl_waste),object : ClickBinder.Listener{
            override fun onClick() {
                onBackPressed()
            }
        })

        // result is discarded
        Random.nextInt(9)

        // Uses the same 4000 ms and 0 to 100 range as startProgressAnimation, so the number and
        // the bar reach 100 together.
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setDuration(4000)
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setNumberRange("0","100")
        findViewById<AnimatedNumberView>(R.id.tv_speedup).setPostfixString("%")

        startProgressAnimation()
        ActivityUtil.fillContainer(this, findViewById(R.id.fl_g_a))

        // Waits one second on the main thread before calling ActivityUtil.prepare with an empty
        // callback.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            ActivityUtil.prepare(this@SpeedUpActivity, {

            })
        }


    }

    override fun onBackPressed() {
        if (!animationFinished) {
            // Cancelling first stops update callbacks, so the 100% hand-off cannot fire after the
            // back handling.
            animator?.cancel()
            disposable?.dispose()


            ActivityUtil.handleBack(this)
        }
    }

    fun startProgressAnimation() {
        animator = ValueAnimator.ofObject(BigDecimalEvaluator(), BigDecimal(0), BigDecimal(100))
        animator?.duration = 4000
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.addUpdateListener { onAnimationUpdate(it) }
        animator?.start()
    }
    class BigDecimalEvaluator : TypeEvaluator<Any> {
        /**
         * Linear interpolation, start + (end - start) * fraction, on a fraction already shaped by
         * the interpolator; for example, 0.25 between 0 and 100 gives 25.
         */
        override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
            val start = startValue as BigDecimal?
            val end = endValue as BigDecimal?
            return end!!.subtract(start).multiply(BigDecimal(fraction.toDouble())).add(start)
        }

    }
    private fun onAnimationUpdate(animator: ValueAnimator) {
        // HALF_UP rounds 49.5 to 50 and 99.5 to 100, so the bar can reach 100 before the last
        // frame.
        val now = (animator.animatedValue as BigDecimal).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()

        findViewById<ProgressBar>(R.id.pb_progress).progress = now
        // Reads back the bar's stored progress, which ProgressBar clamps to its max.
        if (findViewById<ProgressBar>(R.id.pb_progress).progress >= 100 && pendingFinish) {
            pendingFinish = false
            onSpeedUpFinished()
        }
    }
    private fun goToResult() {
        ActivityUtil.proceed(this,{
            // Passes from_statu as 1 along with the guide-page flag.
            startActivity<GuideActivity>(
                "from_statu" to 1,
                "ifFromGuidePage" to isFromGuidePage()
            )
            animationFinished = false
            finish()
        })

    }

    fun onSpeedUpFinished() {
        runOnUiThread {
            goToResult()
        }
    }

    fun isFromGuidePage() :Boolean{
        return fromGuidePage
    }


}
