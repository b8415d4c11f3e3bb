/*
 * Tests the rules behind the function screens. Step marks on the security check appear as time
 * passes. The traffic result texts and their time key follow the 30-minute window. The recommended
 * next function opens when its countdown ends. When every function is done, the result page has no
 * recommendation.
 */
package functions

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.speedtest.GuideActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.zallarel.bnhy.speedtest.WifiSecurityActivity
import common.core.util.PrefsUtil
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the function screens rest on, seen through the screens. */
@RunWith(RobolectricTestRunner::class)
class FunctionRulesTest : FunctionFlow() {

    /**
     * Reads the state text of each row currently laid out in rc_list, from top to bottom.
     */
    private fun WifiSecurityActivity.marks(): List<String> {
        val list = findViewById<RecyclerView>(R.id.rc_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_step_state).text.toString() }
    }

    @Test
    fun eachElapsedSlotMarksTheNextStep() {
        val check = open<WifiSecurityActivity>(Intent(ApplicationProvider.getApplicationContext(), WifiSecurityActivity::class.java))
        val pending = "检测中"
        val done = "已完成"
        // 784 ms is 49 frames of 16 ms; after that, all five rows still show the pending text.
        idle(784) // the first slot marks nothing
        assertEquals(List(5) { pending }, check.marks())
        // 784 + 832 = 1616 ms in all, by which time the first row shows done.
        idle(832) // a slot later, the first step (shown on the next frame)
        assertEquals(listOf(done) + List(4) { pending }, check.marks())
        // 3216 ms in all: three rows done, two pending.
        idle(1600)
        assertEquals(List(3) { done } + List(2) { pending }, check.marks())
    }

    @Test
    fun trafficTextsDependOnTheThirtyMinuteWindow() {
        // Last run 40 minutes ago: outside the window, a new figure and the stamp restarts.
        PrefsUtil.putLong("guide_lljc_time", Date().time - 40 * 60000L)
        // Opening result page 1 writes a fresh time key, because the old one is outside the
        // window.
        val first = result(1)
        assertTrue(first.text(R.id.tv_text).matches(Regex("可节省\\d+MB流量")))
        val stamp = PrefsUtil.getLong("guide_lljc_time")
        assertTrue(Date().time - stamp < 60000L)
        // Run again 20 minutes later: inside the window of the first run.
        val twentyAgo = Date().time - 20 * 60000L
        PrefsUtil.putLong("guide_lljc_time", twentyAgo)
        val second = result(1)
        assertEquals("流量监控已开启", second.text(R.id.tv_text))
        assertEquals("实时检测异常流量消耗", second.text(R.id.tv_text1))
        // Inside the window the key stays as it was.
        assertEquals(twentyAgo, PrefsUtil.getLong("guide_lljc_time"))
    }

    @Test
    fun recommendsFirstFunctionNotDoneAndOpensItWhenCountdownEnds() {
        // With lljc, wljs and wlcs done, nextFunction gives 4, the wlzd key, which the page shows
        // by its title.
        done("lljc", "wljs", "wlcs")
        val page = result(7)
        assertEquals("网络诊断", page.text(R.id.tv_title))
        idle(1000)
        // While the countdown runs, the button text carries the remaining count.
        assertTrue(page.text(R.id.tv_commit).startsWith("开始诊断("))
        // After 6 s in all, the countdown has opened the scan screen without any tap.
        idle(5000)
        val scan = next<WifiScanActivity>(page)
        // fun_type 3 is what the recommendation passes for this function.
        assertEquals(3, scan.intent.getIntExtra("fun_type", 0))
        assertEquals("网络诊断", scan.text(R.id.tv_title))
        idle(4100)
        val res = next<GuideActivity>(scan)
        // The scan then opens a result with status 4.
        assertEquals(4, res.status())
        assertEquals("网络诊断完成", res.text(R.id.tv_common_title))
    }

    @Test
    fun allDoneHidesTheCardAndTheButtonOnlyLeaves() {
        // With all five recommendation keys done, nextFunction returns 0.
        done("lljc", "wljs", "wlcs", "wlzd", "wlaqjc")
        val page = result(8)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_guide_info).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.lav_finger).visibility)
        // Seven seconds with no started screen show that no countdown is running.
        idle(7000)
        assertNull(shadowOf(page).nextStartedActivity)
        // The button then only finishes the page.
        page.tap(R.id.tv_commit)
        assertTrue(page.isFinishing)
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
