/*
 * Builds a guide screen with four WiFi feature rows, each opening a scan or boost screen with its
 * own analytics event and a fun_type extra. initView binds the click handlers, marks the "isGuide"
 * preference and then calls initFunItems. initFunItems fills the pending-count label, registers a
 * state observer per row, resets every row to its plain look and then registers a listener that
 * highlights a row or goes back. Back, from the button or the system, always logs events, opens
 * MainActivity and finishes this screen.
 */
package com.zallarel.bnhy.guide

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.gm.wifi.rennonia.R
import com.rennonia.main.MainActivity
import com.zallarel.bnhy.fghb.BaseActivity2
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.umeng.analytics.MobclickAgent
import support.navigation.activity.launch.ActivityLauncher
import common.core.util.ClickBinder
import common.core.util.TitleBarUtil
import common.core.util.PrefsUtil
import common.core.helper.ActivityUtil

class GuideActivity : BaseActivity2(){

    // 生成WiFi设备数量
    var funCount = ActivityUtil.randomInt(2, 9)

    override fun initData() {
        // Applies the shared title-bar treatment to the top info container ll_top_info.
        TitleBarUtil.applyTitleBar(this, findViewById<LinearLayoutCompat>(R.id.ll_top_info))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setLayoutId(): Int = R.layout.activity_guide_page

    override fun initView(savedInstanceState: Bundle?) {
        // Set on every initView; showGuideIfNeeded reads it and clears it, so only the first row
        // highlight after this point reaches finishOthers.
        PrefsUtil.putBoolean("isGuide", true)

        // Html.fromHtml parses the font tag, so only the wrapped phrase is drawn in red and the
        // rest keeps the view's own colour.
        findViewById<AppCompatTextView>(R.id.tv_fun2_tip).text = Html.fromHtml("优化为<font color='#E84C4C'>更强、更稳定</font>的信号节点")
        findViewById<AppCompatTextView>(R.id.tv_fun3_tip).text = Html.fromHtml("可能导致<font color='#E84C4C'>聊天信息被窃取</font>")

        // 返回
        ClickBinder.bind(findViewById<AppCompatImageView>(R.id.im_back)) {
            // Routed through onBackPressed so the back icon logs the same events and takes the
            // same path home as the system back key.
            onBackPressed()
        }

        // 蹭网设备 - gp_click_sjjs
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_fun1)) {
            // The event is sent before the launch, so it is counted even if the target screen
            // fails to open.
            MobclickAgent.onEvent(this, "gp_click_sjjs")
            // Rows 1 and 3 both open WifiScanActivity and differ only by fun_type (1 or 2). The
            // ifFromGuidePage extra tells the target that the guide started it.
            ActivityLauncher.startWithExtras(
                this@GuideActivity,
                WifiScanActivity::class.java,
                "fun_type" to 1,
                "ifFromGuidePage" to true
            )
        }
        
        // WiFi信号差 - gp_click_bdcs
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_fun2)) {
            MobclickAgent.onEvent(this, "gp_click_bdcs")
            // Rows 2 and 4 share WifiBoostActivity in the same way, using fun_type 1 and 2.
            ActivityLauncher.startWithExtras(
                this@GuideActivity,
                WifiBoostActivity::class.java,
                "fun_type" to 1,
                "ifFromGuidePage" to true
            )
        }
        
        // WiFi密码泄露 - gp_click_sjjw
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_fun3)) {
            MobclickAgent.onEvent(this, "gp_click_sjjw")
            ActivityLauncher.startWithExtras(
                this@GuideActivity,
                WifiScanActivity::class.java,
                "fun_type" to 2,
                "ifFromGuidePage" to true
            )
        }
        
        // WiFi保镖 - gp_click_dcjc
        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_fun4)) {
            MobclickAgent.onEvent(this, "gp_click_dcjc")
            ActivityLauncher.startWithExtras(
                this@GuideActivity,
                WifiBoostActivity::class.java,
                "fun_type" to 2,
                "ifFromGuidePage" to true
            )
        }

        // Runs after the click bindings, so the rows are already clickable while their states
        // arrive.
        initFunItems()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onBackPressed() {
        // super is not called, so the default finish does not run. The back press instead logs
        // guidepage_back, and navigateToHome then logs guidepage_tohome.
        MobclickAgent.onEvent(this, "guidepage_back")
        navigateToHome()
    }

    /**
     * 跳转首页
     */
    fun navigateToHome() {
        MobclickAgent.onEvent(this, "guidepage_tohome")
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it are
        // removed instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing here means a back press from MainActivity cannot return to the guide.
        finish()
    }

    /**
     * 检测引导项状态
     */
    fun showGuideIfNeeded() {
        // Test and clear together make this one-shot: later highlights find false and do nothing
        // until initView sets the flag again.
        if (PrefsUtil.getBoolean("isGuide")) {
            PrefsUtil.putBoolean("isGuide", false)
            ActivityUtil.finishOthers(this)
        }
    }

    /**
     * 初始化引导项
     */
    fun initFunItems() {

        // Shows the pending count with the 项 suffix. For example, a count of 3 gives "3项".
        findViewById<AppCompatTextView>(R.id.tv_number).text = "${ActivityUtil.pendingCount(this)}项"

        // State 0 means the item is still open: the commit text shows, the tick icon hides and the
        // label is amber. Any other value shows the tick and turns the label grey.
        ActivityUtil.observeFunState(this,1) { state ->
            findViewById<AppCompatTextView>(R.id.tv_fun1_commit).visibility = if (state == 0) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.im_fun1_complete).visibility = if (state == 0) View.GONE else View.VISIBLE

            // funCount was drawn once by randomInt(2, 9) when the activity was created, so every
            // callback repeats the same number. For example, 5 with state 0 gives an amber "发现5台".
            findViewById<AppCompatTextView>(R.id.tv_fun1).text = Html.fromHtml(if (state == 0)
                "<font color='#FAB634'>发现" + this.funCount + "台</font>设备蹭网"
            else
                "<font color='#333333'>发现" + this.funCount + "台</font>设备蹭网")
        }

        ActivityUtil.observeFunState(this,2) { state ->
            findViewById<AppCompatTextView>(R.id.tv_fun2_commit).visibility = if (state == 0) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.im_fun2_complete).visibility = if (state == 0) View.GONE else View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_fun2).text = Html.fromHtml(if (state == 0)
                "<font color='#FAB634'>WiFi信号差</font>"
            else
                "<font color='#333333'>WiFi信号差</font>")
        }

        ActivityUtil.observeFunState(this,3) { state ->
            findViewById<AppCompatTextView>(R.id.tv_fun3_commit).visibility = if (state == 0) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.im_fun3_complete).visibility = if (state == 0) View.GONE else View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_fun3).text = Html.fromHtml(if (state == 0)
                "WiFi密码<font color='#FAB634'>被泄露</font>"
            else
                "WiFi密码<font color='#333333'>被泄露</font>")
        }

        ActivityUtil.observeFunState(this,4) { state ->
            findViewById<AppCompatTextView>(R.id.tv_fun4_commit).visibility = if (state == 0) View.VISIBLE else View.GONE
            findViewById<AppCompatImageView>(R.id.im_fun4_complete).visibility = if (state == 0) View.GONE else View.VISIBLE

            findViewById<AppCompatTextView>(R.id.tv_fun4).text = Html.fromHtml(if (state == 0)
                "WiFi保镖<font color='#FAB634'>未开启</font>"
            else
                "WiFi保镖<font color='#333333'>未开启</font>")
        }

        // Resets all rows after the observers are registered, so every row starts from the plain
        // background until the listener below highlights one.
        resetFunViews()

        // Key 0 acts exactly like a back press, and keys 1 to 4 highlight the matching row. Any
        // other key matches no branch and is ignored.
        ActivityUtil.bindStateListener(this) { key ->
            when (key) {
                0 -> onBackPressed()
                1 -> { 
                    // Clearing the drawable background lets the lv_bg1 animation show through
                    // behind the row. resetFunViews restores the background.
                    findViewById<RelativeLayout>(R.id.rl_fun1).background = null
                    findViewById<LottieAnimationView>(R.id.lv_bg1).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lv_fun1).visibility = View.VISIBLE
                    showGuideIfNeeded()
                }
                2 -> { 
                    findViewById<RelativeLayout>(R.id.rl_fun2).background = null
                    findViewById<LottieAnimationView>(R.id.lv_bg2).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lv_fun2).visibility = View.VISIBLE
                    showGuideIfNeeded()
                }
                3 -> { 
                    findViewById<RelativeLayout>(R.id.rl_fun3).background = null
                    findViewById<LottieAnimationView>(R.id.lv_bg3).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lv_fun3).visibility = View.VISIBLE
                    showGuideIfNeeded()
                }
                4 -> { 
                    findViewById<RelativeLayout>(R.id.rl_fun4).background = null
                    findViewById<LottieAnimationView>(R.id.lv_bg4).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lv_fun4).visibility = View.VISIBLE
                    showGuideIfNeeded()
                }
            }
        }
    }

    /**
     * 重置引导项状态
     */
    fun resetFunViews() {
        // A null theme loads the drawable without theme attributes. A fresh drawable is loaded for
        // each row, so the rows never share one instance.
        findViewById<RelativeLayout>(R.id.rl_fun1).background = resources.getDrawable(R.drawable.bg_guide_item, null)
        findViewById<RelativeLayout>(R.id.rl_fun2).background = resources.getDrawable(R.drawable.bg_guide_item, null)
        findViewById<RelativeLayout>(R.id.rl_fun3).background = resources.getDrawable(R.drawable.bg_guide_item, null)
        findViewById<RelativeLayout>(R.id.rl_fun4).background = resources.getDrawable(R.drawable.bg_guide_item, null)

        // INVISIBLE keeps the space of the background animations in the layout, so rows do not
        // shift when they later become visible.
        findViewById<LottieAnimationView>(R.id.lv_bg1).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.lv_bg2).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.lv_bg3).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.lv_bg4).visibility = View.INVISIBLE

        // GONE removes the foreground animations from the layout entirely until a highlight sets
        // them to VISIBLE.
        findViewById<LottieAnimationView>(R.id.lv_fun1).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun2).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun3).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lv_fun4).visibility = View.GONE
    }
}
