/*
 * Shows a randomly chosen percentage and runs a six-second countdown on the commit button, then
 * opens a boost dialog, either when the timer ends or when the bottom info area is tapped.
 * Confirming the dialog starts GuideActivity with that percentage and the guide-page flag, then
 * finishes this screen. The timer, the percentage and the flag are kept as fields so the
 * countdown, the dialog and navigation share them.
 */
package com.zallarel.bnhy.speedtest

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.fghb.BaseActivity2
import common.core.helper.ActivityUtil
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import app.permission.dialog.BoostDialog
import support.navigation.activity.launch.ActivityLauncher

class AccelerateActivity : BaseActivity2() {

    private var countDownTimer: CountDownTimer? = null

    private var randomInt = 0

    var fromGuidePage = false
        private set

    private var isBackIntercepted = false

    override fun setLayoutId(): Int {
        return R.layout.activity_accelerate
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefsUtil.putBoolean("isFirst", true)

        TitleBarUtil.applyTitleBar(this@AccelerateActivity, findViewById<RelativeLayout>(R.id.rl_waste))
        TitleBarUtil.setDarkMode(this@AccelerateActivity, false)
        // Read once here and only forwarded to GuideActivity when navigating.
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        // A missing preference counts as true, so the back icon stays hidden until that key is
        // stored as false.
        if (PrefsUtil.getBoolean("isFirstInstallApp", true)){
            findViewById<ImageView>(R.id.im_back).visibility = View.GONE

        }else{
            findViewById<ImageView>(R.id.im_back).visibility = View.VISIBLE

        }

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_waste))
        { onBackPressed() }


        // Picked once per creation; the same value is displayed and later sent as the "number"
        // extra in string form.
        randomInt = ActivityUtil.randomInt(11,39)
        findViewById<TextView>(R.id.tv_number).setText("$randomInt%")
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_bottom_info))
        {
            // Cancelling first stops onFinish from opening a second dialog after a manual tap.
            countDownTimer?.cancel()
            showAccelerateDialog()
        }

        startCountdown()
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly while the flag is false;
        // it only shows the exit dialog.
        if (!isBackIntercepted) {
            ActivityUtil.showExitDialog(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from updating views after the activity is destroyed.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()

    }

    // Counts down six seconds on the button, then starts the boost on its own.
    fun startCountdown() {
        countDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 5999 ms gives 5; a tick below 1000 ms gives 0
                // and is skipped, so the label never shows zero.
                val remainingSeconds = (millisUntilFinished / 1000).toInt()

                if (remainingSeconds == 0) return
                findViewById<TextView>(R.id.tv_commit).setText("立即提速($remainingSeconds" + "S)")
            }

            override fun onFinish() {
                showAccelerateDialog()
            }

        }.start()
    }

    fun showAccelerateDialog() {
        findViewById<TextView>(R.id.tv_commit).text = "提速中"

        val dialog = BoostDialog(this@AccelerateActivity, 0)
        dialog.setOnConfirmListener { navigateToResult() }
        dialog.show()
    }

    private fun navigateToResult() {
        // The launch and finish run inside the callback, so this screen closes only after
        // GuideActivity has been started.
        ActivityUtil.runAfterTransition(this@AccelerateActivity) {
            ActivityLauncher.startActivity(
                this@AccelerateActivity,
                GuideActivity::class.java,
                arrayOf(
                    Pair("from_statu", 2),
                    Pair("ifFromGuidePage", fromGuidePage),
                    Pair("number", randomInt.toString())
                )
            )
            isBackIntercepted = false
            finish()
        }
    }
}
