/*
 * End-to-end runs of each function screen. Each test opens the screen from a result page or the
 * guide page. It then lets the paused clock run or taps through, and checks the result page that
 * opens, its status extra and its title. The speed test downloads from a local paced server.
 * Because that download runs on real time, the test sleeps and idles the looper in turn.
 */
package functions

import android.view.View
import android.widget.ProgressBar
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.guide.GuideActivity as GuidePage
import com.zallarel.bnhy.speedtest.AccelerateActivity
import com.zallarel.bnhy.speedtest.GuideActivity
import com.zallarel.bnhy.speedtest.SpeedTestActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity
import com.zallarel.bnhy.speedtest.SpeedUpActivity2
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.zallarel.bnhy.speedtest.WifiSecurityActivity
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.SpeedServer

/** Each function screen opened from its caller and run to its result page. */
@RunWith(RobolectricTestRunner::class)
class FunctionScreensTest : FunctionFlow() {

    @Test
    fun trafficCheckRunsFourSecondsToResult() {
        // With nothing done, result page 5 recommends the traffic check.
        val page = result(5)
        assertEquals("流量检测", page.text(R.id.tv_title))
        page.tap(R.id.tv_commit)
        val screen = next<SpeedUpActivity>(page)
        // Just past the four-second run, so progress has reached 100 before the result screen
        // opens.
        idle(4100)
        assertEquals(100, screen.findViewById<ProgressBar>(R.id.pb_progress).progress)
        assertEquals("100%", screen.text(R.id.tv_speedup))
        // The result has status 1 and a savings text of the same form as in the rules test.
        val res = next<GuideActivity>(screen)
        assertEquals(1, res.status())
        assertEquals("流量检测完成", res.text(R.id.tv_common_title))
        assertTrue(res.text(R.id.tv_text).matches(Regex("可节省\\d+MB流量")))
    }

    @Test
    fun speedUpThenBoostDialogConfirmOpensResultWithShownPercentage() {
        // With lljc done, the recommendation moves to the second function, the speed-up flow.
        done("lljc")
        val page = result(5)
        idle(6000) // the recommendation opens by itself when the countdown ends
        // Opened by the countdown, not by a tap.
        val speedUp = next<SpeedUpActivity2>(page)
        idle(4100)
        val accelerate = next<AccelerateActivity>(speedUp)
        // Read now, to compare with the number extra on the result page.
        val percent = accelerate.text(R.id.tv_number)
        // Back shows a confirm dialog instead of leaving the screen.
        accelerate.onBackPressed()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(accelerate.isFinishing)
        // Tapping the bottom area shows the boost dialog and changes the button text.
        accelerate.tap(R.id.ll_bottom_info)
        val boost = ShadowDialog.getLatestDialog()
        assertEquals("提速中", accelerate.text(R.id.tv_commit))
        boost.findViewById<View>(R.id.tv_boost_confirm).performClick()
        val res = next<GuideActivity>(accelerate)
        assertEquals(2, res.status())
        // The extra carries the number without the percent sign.
        assertEquals(percent, res.intent.getStringExtra("number") + "%")
        assertEquals("网络速度已提升$percent", res.text(R.id.tv_text))
    }

    @Test
    fun speedTestMeasuresRealDownloadFromStandInServer() {
        // 512 KiB paced at 1 MiB/s: about 8 Mbps.
        val server = SpeedServer(512 * 1024, 1024 * 1024).start()
        // The speed test screen reads this as its download URL; finally clears it so it does not
        // reach other tests.
        System.setProperty("speedtest.url", server.url)
        try {
            // With two keys done, the third function, the speed test, is recommended, and
            // tv_module shows 3.
            done("lljc", "wljs")
            val page = result(5)
            page.tap(R.id.tv_commit)
            val test = next<SpeedTestActivity>(page)
            assertEquals("3", test.text(R.id.tv_module))
            test.tap(R.id.tv_commit)
            // The start button hides while the measurement runs.
            assertEquals(View.GONE, test.findViewById<View>(R.id.tv_commit).visibility)
            val end = Date().time + 15000
            // Up to 15 s of real time. The download needs wall time, so each pass sleeps and also
            // advances the paused clock.
            while (!test.isFinishing && Date().time < end) {
                Thread.sleep(20)
                idle(50)
            }
            val res = next<GuideActivity>(test)
            assertEquals(3, res.status())
            val number = res.intent.getStringExtra("number")!!
            assertEquals(test.text(R.id.tv_speed), number)
            // About 8 Mbps is expected; the range of 2 to 9.5 allows for timing noise.
            assertTrue(number, number.toDouble() in 2.0..9.5)
            // The result text uses the same number string as the test screen.
            assertEquals("当前网速${number}Mdps", res.text(R.id.tv_text))
        } finally {
            server.stop()
            System.clearProperty("speedtest.url")
        }
    }

    @Test
    fun wifiScanFromGuidePageRunsAntiFreeloaderAndAntiCrack() {
        // Each row gives the guide item, the animation view expected on the scan screen, the
        // result status and the title. A new guide page is built for each row.
        for ((item, lottie, status, title) in listOf(
            listOf(R.id.rl_fun1, R.id.lv_fcw, 6, "防蹭网检测完成"), listOf(R.id.rl_fun3, R.id.lv_fpj, 8, "防破解完成"))) {
            val guide = Robolectric.buildActivity(GuidePage::class.java).setup().get()
            guide.tap(item as Int)
            val scan = next<WifiScanActivity>(guide)
            assertEquals(View.VISIBLE, scan.findViewById<View>(lottie as Int).visibility)
            idle(4100)
            val res = next<GuideActivity>(scan)
            assertEquals(status, res.status())
            assertEquals(title, res.text(R.id.tv_common_title))
        }
    }

    @Test
    fun wifiBoostFromGuidePageRunsSignalBoostAndGuard() {
        // Signal boost and guard both go through WifiBoostActivity and differ only in status and
        // title.
        for ((item, status, title) in listOf(Triple(R.id.rl_fun2, 7, "信号增强完成"), Triple(R.id.rl_fun4, 9, "WiFi保镖完成"))) {
            val guide = Robolectric.buildActivity(GuidePage::class.java).setup().get()
            guide.tap(item)
            val boost = next<WifiBoostActivity>(guide)
            idle(4100)
            assertEquals("100%", boost.text(R.id.tv_speedup))
            val res = next<GuideActivity>(boost)
            assertEquals(status, res.status())
            assertEquals(title, res.text(R.id.tv_common_title))
        }
    }

    @Test
    fun securityCheckFromResultRecommendationRunsToResult() {
        // With four keys done, the security check, the fifth function, is recommended.
        done("lljc", "wljs", "wlcs", "wlzd")
        val page = result(9)
        assertEquals("网络安全检测", page.text(R.id.tv_title))
        page.tap(R.id.tv_commit)
        val check = next<WifiSecurityActivity>(page)
        // 4800 ms lets every step finish before the result opens.
        idle(4800)
        val res = next<GuideActivity>(check)
        assertEquals(5, res.status())
        assertEquals("网络安全检测完成", res.text(R.id.tv_common_title))
        // The text reports a count of passed checks.
        assertTrue(res.text(R.id.tv_text1).matches(Regex("已通过\\d项安全检测")))
    }
}
