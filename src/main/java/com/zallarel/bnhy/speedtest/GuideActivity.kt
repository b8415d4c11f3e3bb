/*
 * Shows a result screen after one of nine numbered tools has run, then offers a follow-up tool
 * behind a countdown button. initView reads the intent extras and fills the result texts by
 * fromStatus. It limits the random figures with a per-tool timestamp kept in PrefsUtil. initData
 * asks startPolling or startCheck for a follow-up type and hands it to setGuideType, which stores
 * it in the shared companion guideType, styles the card and, inside a runWhenReady block, starts a
 * six-second CountDownTimer. A button tap or the end of the timer leads to openTargetPage, which
 * launches the screen for guideType and finishes this one.
 */
package com.zallarel.bnhy.speedtest

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import com.gm.wifi.rennonia.R
import com.umeng.analytics.MobclickAgent
import com.ddfg.vbgh.WifiMessageEvent
import com.zallarel.bnhy.fghb.BaseActivity2
import common.core.helper.exit
import common.core.ads.fadeIn
import common.core.helper.randomInt as randomInRange
import common.core.ads.runWhenReady
import common.core.helper.startCheck
import common.core.helper.startPolling
import common.core.util.ClickBinder
import common.core.util.PrefsUtil
import common.core.util.TitleBarUtil
import java.util.Date
import kotlinx.android.synthetic.main.activity_guide.*
import org.greenrobot.eventbus.EventBus
import support.navigation.activity.launch.ActivityLauncher

class GuideActivity : BaseActivity2() {

    /**
     * Kept so that onBackPressed and onDestroy can cancel the running countdown. Each call to
     * startCountdown replaces it.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Read from the boolean extra ifFromGuidePage. When true, results 6 to 9 and their follow-up
     * clicks are logged as MobclickAgent events.
     */
    var fromGuidePage = false

    /**
     * Picks which tool's result initView shows, read from the from_statu extra. It stays 1 when
     * the extra is absent, and initData also uses it to choose the source of the follow-up type.
     */
    var fromStatus = 1

    override fun setLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {
        // Results 1 to 5 call startPolling with the current result number. Values of 6 and up, and
        // 0 or negatives, go to startCheck. Both callbacks pass their type to setGuideType.
        // fromStatus is read as initView left it, so a call made before initView would see the
        // default 1.
        if (fromStatus >= 1 && fromStatus < 6){
            startPolling(true,fromStatus){type ->
                setGuideType(type)
            }
        }else{
            startCheck {type ->
                setGuideType(type)
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        TitleBarUtil.applyTitleBar(this,rl_com_title)
        TitleBarUtil.setDarkMode(this,false)
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage",false)
        fromStatus = intent.getIntExtra("from_statu",1)
        // This is null when the extra is missing, and the templates for results 2 and 3 then show
        // the text null.
        val number = intent.getStringExtra("number")
        fadeIn(fl_g_a)
        // Results shown within half an hour of the last run are not counted again
        when (fromStatus) {
            1 -> {
                tv_common_title.text = "流量检测完成"
                // 1800000 ms is 30 minutes. With a run at 10:00, a second run at 10:20 shows the
                // fixed text, while a run at 10:31 shows a new random figure and stores the new
                // time.
                if (Date().time - PrefsUtil.getLong("guide_lljc_time") < 1800000L) {
                    tv_text.text = "流量监控已开启"
                    tv_text1.text = "实时检测异常流量消耗"
                } else {
                    tv_text.text = Html.fromHtml("可节省<font color='#FFF385'><big>${randomInRange(100, 300)}MB</big></font>流量")
                    tv_text1.text = "实时检测异常流量消耗"

                    PrefsUtil.putLong("guide_lljc_time", System.currentTimeMillis())
                }
            }
            2 -> {
                tv_common_title.text = "网络加速完成"
                tv_text.text = Html.fromHtml("网络速度已提升<font color='#FFF385'><big>${number}%</big></font>")
                tv_text1.text = Html.fromHtml("已完成<font color='#FFF385'><big>${randomInRange(2,9)}项</big></font>网络加速")
                // The shown text is the same either way. Only the stored time changes, and only
                // once 30 minutes have passed since it was last written.
                if (Date().time - PrefsUtil.getLong("guide_wljs_time") < 1800000L) {

                } else {
                    PrefsUtil.putLong("guide_wljs_time", System.currentTimeMillis())
                }
            }
            3 -> {
                tv_common_title.text = "网络测速完成"
                tv_text.text = Html.fromHtml("当前网速<font color='#FFF385'><big>${number}Mdps</big></font>")
                tv_text1.text = Html.fromHtml("测速完成,加速保护中")
                if (Date().time - PrefsUtil.getLong("guide_wlcs_time") < 1800000L) {

                } else {
                    PrefsUtil.putLong("guide_wlcs_time", System.currentTimeMillis())
                }
            }
            4 -> {
                tv_common_title.text = "网络诊断完成"
                tv_text.text = "网络诊断完毕"
                tv_text1.text = "当前网络综合评估：一般"
                if (Date().time - PrefsUtil.getLong("guide_wlzd_time") < 1800000L) {

                } else {
                    PrefsUtil.putLong("guide_wlzd_time", System.currentTimeMillis())
                }
            }
            5 -> {
                tv_common_title.text = "网络安全检测完成"
                if (Date().time - PrefsUtil.getLong("guide_wlaqjc_time") < 1800000L) {
                    tv_text.text = "当前网络状态良好"
                    tv_text1.text = "安全检测通过"
                } else {
                    tv_text.text = "当前网络状态良好"
                    tv_text1.text = Html.fromHtml("已通过<font color='#FFF385'><big>${randomInRange(2,9)}项</big></font>安全检测")
                    PrefsUtil.putLong("guide_wlaqjc_time", System.currentTimeMillis())

                }
            }
            // Results 6 to 9 log a MobclickAgent event only when opened from the guide page.
            // openTargetPage logs the matching click events.
            6 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "sjjs_result")
                }
                tv_common_title.text = "防蹭网检测完成"
                if (Date().time - PrefsUtil.getLong("guide_fcw_time") < 1800000L) {
                    tv_text.text = "防蹭网已开启"
                    tv_text1.text = "已屏蔽掉所有异常蹭网设备"
                } else {
                    tv_text.text = Html.fromHtml("已清理<font color='#FFF385'><big>${randomInRange(2, 15)}台</big></font>可疑设备")
                    tv_text1.text = "防蹭网已开启"

                    PrefsUtil.putLong("guide_fcw_time", System.currentTimeMillis())
                }
            }
            7 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "bdcs_result")
                }
                tv_common_title.text = "信号增强完成"
                tv_text.text = "信号增强已开启"
                tv_text1.text = "刷视频玩游戏更畅快"
                if (Date().time - PrefsUtil.getLong("guide_zqxh_time") < 1800000L) {

                } else {
                    PrefsUtil.putLong("guide_zqxh_time", System.currentTimeMillis())
                }
            }
            8 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "sjjw_result")
                }
                tv_common_title.text = "防破解完成"
                if (Date().time - PrefsUtil.getLong("guide_fpj_time") < 1800000L) {
                    tv_text.text = "当前网络状态安全"
                    tv_text1.text = "网络传输安全保护已开启"
                } else {
                    tv_text.text = Html.fromHtml("已清除<font color='#FFF385'><big>${randomInRange(2, 15)}项</big></font>网络安全隐患")
                    tv_text1.text = "网络传输安全保护已开启"
                    PrefsUtil.putLong("guide_fpj_time", System.currentTimeMillis())
                }
            }

            9 -> {
                if (fromGuidePage) {
                    MobclickAgent.onEvent(this, "dcjc_result")
                }
                tv_common_title.text = "WiFi保镖完成"
                tv_text.text = "WiFi保镖已开启"
                tv_text1.text = "持续保护WiFi信息安全"
                if (Date().time - PrefsUtil.getLong("guide_wifibb_time") < 1800000L) {

                } else {
                    PrefsUtil.putLong("guide_wifibb_time", System.currentTimeMillis())
                }
            }


        }
        // Posted on every initView for any fromStatus. This includes values with no branch above,
        // which leave the title texts unchanged.
        EventBus.getDefault().post(WifiMessageEvent())
        ClickBinder.bind(iv_com_back, object : ClickBinder.ClickAction {
            override fun onClick() {
                onBackPressed()
            }
        })
    }


    /**
     * The countdown is cancelled first so its onFinish cannot call openTargetPage after leaving.
     * Control then passes to exit rather than to super.
     */
    override fun onBackPressed() {
        countDownTimer?.cancel()
        exit(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also cancelled here for paths that end the activity without going through onBackPressed.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Reached from a button tap or from the countdown's onFinish. The when on guideType launches
     * one of five screens, and 0 or any other value launches nothing. The activity finishes in
     * every case.
     */
    fun openTargetPage() {
        if (fromGuidePage) {
            when (fromStatus) {
                6 -> {
                    MobclickAgent.onEvent(this, "sjjs_result_click")
                }
                7 -> {
                    MobclickAgent.onEvent(this, "bdcs_result_click")
                }
                8 -> {
                    MobclickAgent.onEvent(this, "sjjw_result_click")
                }
                9 -> {
                    MobclickAgent.onEvent(this, "dcjc_result_click")
                }
            }
        }
        when (guideType){
            1 -> ActivityLauncher.startActivity(this, SpeedUpActivity::class.java, arrayOf())
            2 -> ActivityLauncher.startActivity(this, SpeedUpActivity2::class.java, arrayOf())
            3 -> ActivityLauncher.startActivity(this, SpeedTestActivity::class.java, arrayOf())
            4 -> ActivityLauncher.startActivity(this, WifiScanActivity::class.java, arrayOf("fun_type" to 3))
            5 -> ActivityLauncher.startActivity(this, WifiSecurityActivity::class.java, arrayOf())
        }
        finish()
    }

    companion object {
        /**
         * Shared by all GuideActivity instances for the life of the process, so openTargetPage
         * sees the last type that setGuideType wrote from any of them.
         */
        var guideType = 0
    }

    /**
     * Counts down 6000 ms in 1000 ms ticks, writing the seconds left into the button label for
     * types 1 to 5. When it finishes, it opens the target page.
     */
    fun startCountdown(type: Int) {
        countDownTimer = object : CountDownTimer(6000L, 1000) {
            override fun onFinish() {
                openTargetPage()

            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 5990 ms shows 5 and 900 ms gives 0. A value of
                // 0 returns early, so the label never reads 0S.
                val second = (millisUntilFinished / 1000).toInt()
                if (second == 0) {
                    return
                }
                // For types outside 1 to 5 the label is left alone while the timer keeps running.
                when (type) {
                    1 -> {
                        tv_commit.text = "马上处理($second" + "S)"

                    }
                    2 -> {
                        tv_commit.text = "立即加速($second" + "S)"
                    }
                    3 -> {
                        tv_commit.text = "一键测速($second" + "S)"
                    }
                    4 -> {
                        tv_commit.text = "开始诊断($second" + "S)"
                    }
                    5 -> {
                        tv_commit.text = "开启保护($second" + "S)"

                    }

                }


            }
        }

        countDownTimer?.start()

    }

    /**
     * Called from the initData callbacks. Types 1 to 5 set the card texts and background, and type
     * 0 hides the card and lav_finger. Any other type leaves the views as they are but still
     * starts the countdown, after which openTargetPage launches nothing.
     */
    fun setGuideType(type: Int) {
        guideType = type
        when (type) {
            1 -> {
                tv_title.text = "流量检测"
                tv_subhead.text = "检测到流量"
                tv_tip.text = "消耗异常"
                ll_guide_info.background = resources.getDrawable(R.mipmap.bg_guide_lljc, null)
            }
            2 -> {
                tv_title.text = "网络加速"
                tv_subhead.text = "检测到网络"
                tv_tip.text = "加载过慢"
                ll_guide_info.background = resources.getDrawable(R.mipmap.bg_guide_wljs, null)
            }
            3 -> {
                tv_title.text = "网络测速"
                tv_subhead.text = "请及时检测当前"
                tv_tip.text = "网络卡慢"
                ll_guide_info.background = resources.getDrawable(R.mipmap.bg_guide_wlcs, null)
            }
            4 -> {
                tv_title.text = "网络诊断"
                tv_subhead.text = "全面诊断你的"
                tv_tip.text = "网络故障"
                ll_guide_info.background = resources.getDrawable(R.mipmap.bg_guide_wlzd, null)
            }
            5 -> {
                tv_title.text = "网络安全检测"
                tv_subhead.text = "发现网络存在"
                tv_tip.text = "安全隐患"
                ll_guide_info.background = resources.getDrawable(R.mipmap.bg_guide_wlaqjc, null)
            }
            0 -> {
                ll_guide_info.visibility = View.GONE
                lav_finger.visibility = View.GONE
            }
        }
        // The button label and the countdown start only when runWhenReady runs this block. For
        // type 0 neither happens.
        runWhenReady(this) {
            if (guideType != 0) {
                when (guideType) {
                    1 -> {
                        tv_commit.text = "马上处理"
                    }
                    2 -> {
                        tv_commit.text = "立即加速"
                    }
                    3 -> {
                        tv_commit.text = "一键测速"
                    }
                    4 -> {
                        tv_commit.text = "开始诊断"
                    }
                    5 -> {
                        tv_commit.text = "开启保护"
                    }
                }
                startCountdown(type)
            }

        }
        // A tap goes straight to openTargetPage without waiting for the countdown, whose onFinish
        // leads to the same place.
        ClickBinder.bind(tv_commit, object : ClickBinder.ClickAction {
            override fun onClick() {
                openTargetPage()
            }
        })
    }
}
