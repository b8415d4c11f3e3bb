/*
 * Runs a speed test screen whose test only starts once the commit button is tapped, the Lottie
 * animation starts and the animateThen callback runs. That callback creates the view model and
 * helper and observes its step LiveData, and each update rewrites the labels according to its
 * state. When state 6 arrives, a 500 ms delayed post opens ResultActivity, which is GuideActivity
 * imported under another name, with extras and then finishes this screen. The handler's pending
 * posts are dropped in onDestroy, and onBackPressed stops any running test before exit().
 */
package com.zallarel.bnhy.speedtest

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseActivity2
import com.zallarel.bnhy.frtt.bvgh.viiwamfmkamf.SpeedViewModel
import core.common.ext.SpeedResult
import common.core.ads.animateThen
import common.core.helper.exit
import common.core.ads.openNext
import common.core.helper.randomInt
import common.core.util.ClickBinder
import com.zallarel.bnhy.speedtest.GuideActivity
import com.zallarel.bnhy.speedtest.GuideActivity as ResultActivity
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import common.core.util.logE
import core.network.speed.test.model.SizeFormatter.toMbps
import core.network.speed.test.model.SizeFormatter.formatDouble
import core.network.speed.test.model.helper.SpeedHelper
import org.jetbrains.anko.startActivity

class SpeedTestActivity :  BaseActivity2() {
    /**
     * Stays null until setupViewModel runs, so backing out before the commit tap has no test to
     * stop.
     */
    var mSpeedViewModel: SpeedViewModel? = null
    private var speedHelper: SpeedHelper? = null
    /**
     * Read from the intent in initData and passed on unchanged to the result screen.
     */
    private var fromGuidePage = false
    /**
     * Created during activity construction on the main thread, so the delayed navigation runs
     * there.
     */
    private val handler = Handler()

    override fun initData() {
        // Written every time initData runs, not only on the first launch.
        PrefsUtil.put("isFirst", true)
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        findViewById<TextView>(R.id.tv_module).text = "${GuideActivity.guideType}"
        ClickBinder.bind(findViewById<ImageView>(R.id.im_back), object : ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.tv_commit), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Hidden so the button cannot start a second run while the animation and test are
                // in progress.
                findViewById<TextView>(R.id.tv_commit).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lv_animation).playAnimation()
                animateThen {
                    setupViewModel()
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        TitleBarUtil.applyTitleBar(this, findViewById<RelativeLayout>(R.id.rl_waste))
    }

    override fun onBackPressed() {
        mSpeedViewModel?.stopTest()
        exit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 500 ms navigation so no activity is started after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        findViewById<LottieAnimationView>(R.id.lv_animation).cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun setLayoutId(): Int = R.layout.activity_speed_test

    fun isFromGuidePage() = fromGuidePage

    /**
     * speedHelper is assigned before observe because the observer dereferences it with !!, and
     * LiveData may deliver a value that is already stored as soon as observe is called.
     */
    private fun setupViewModel() {
        mSpeedViewModel =
            ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        mSpeedViewModel!!.prepareTest()
        speedHelper = SpeedHelper()
        val stepInfoLiveData = mSpeedViewModel!!.speedTestStepInfoMutableLiveData
        // Bound to this activity's lifecycle, so updates stop when it is destroyed.
        stepInfoLiveData.observe(this, Observer { info ->
            if (info != null) {
                val current = info.state
                val data = info.speed
                // The download speed label shows a random value between 1 and 20
                findViewById<TextView>(R.id.tv_down_speed).text = "${(1 + (Math.random() * 20)).toInt()}Mbps"
                when (current) {
                    3 -> {
                        // For example, data 0 gives "0.00Mbps" and a max of -1, while data 12
                        // shows "12Mbps" and becomes the max.
                        if (data > 0) {
                            findViewById<TextView>(R.id.tv_nds).text = "$data" + "Mbps"
                            speedHelper!!.setMaxValue(data)
                        } else {
                            findViewById<TextView>(R.id.tv_nds).text = "0.00" + "Mbps"
                            speedHelper!!.setMaxValue(-1)
                        }
                    }
                    5 -> {
                        // The converted value fills both tv_speed and tv_up_speed, and the same
                        // formatted text is parsed back to a Float for the SpeedResult singleton.
                        val sizeEntry = toMbps(data.toLong())
                        findViewById<TextView>(R.id.tv_speed).text = formatDouble(sizeEntry.value)
                        findViewById<TextView>(R.id.tv_nds).text = "${randomInt(10, 30)}" + "Mbps"
                        findViewById<TextView>(R.id.tv_up_speed).text = formatDouble(sizeEntry.value) + "Mbps"
                        // After a max of -1, any reading of 0 or more passes this check.
                        if (data > speedHelper!!.maxValue()) {
                            speedHelper!!.setLastValue(data)
                        }
                        SpeedResult.getInstance().speed = formatDouble(sizeEntry.value).toFloat()
                    }
                    6 -> {
                        // Records the final reading, then waits 500 ms before leaving the screen.
                        speedHelper!!.record(data)
                        handler.postDelayed({
                            logE("测速完成")
                            openNext {
                                // tv_speed is read when the delayed post runs, so it carries the
                                // last state 5 text.
                                startActivity<ResultActivity>(
                                    "from_statu" to 3,
                                    "ifFromGuidePage" to isFromGuidePage(),
                                    "number" to findViewById<TextView>(R.id.tv_speed).text.toString()
                                )
                                // Finishing here keeps back navigation from returning to the test
                                // screen.
                                finish()
                            }
                        }, 500)
                    }
                }
            }
        })
    }
}
