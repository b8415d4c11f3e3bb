/*
 * Drives the guide screen through Robolectric and checks how it reads four last-run timestamps
 * from PrefsUtil. A timestamp under 30 minutes old marks its item done. The count text, the done
 * icons, the commit labels and the highlight on the first pending item all follow from that.
 * Tapping an item starts a scan or boost screen with a fun_type and a from-guide flag. When every
 * item is done, or on back, the guide starts MainActivity and finishes.
 */
package home

import android.view.View
import android.widget.TextView
import com.gm.wifi.rennonia.R
import com.rennonia.main.MainActivity
import com.zallarel.bnhy.guide.GuideActivity
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import common.core.util.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher: four problem items, their state by the 30-minute rule, and the way home. */
@RunWith(RobolectricTestRunner::class)
class GuidePageTest {
    /**
     * One minute in milliseconds, so 29 * min is 1,740,000 ms, just inside the 30-minute window.
     */
    private val min = 60_000L
    private fun start() = Robolectric.buildActivity(GuideActivity::class.java).setup()
    /**
     * Pops the oldest activity start the application has recorded, so each call consumes one
     * start; it is null when none is queued.
     */
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    private fun GuideActivity.shown(id: Int) = findViewById<View>(id).visibility

    @Test
    fun launcherShowsFourPendingItemsAndCount() {
        val a = start().get()
        assertEquals("4项", a.findViewById<TextView>(R.id.tv_number).text.toString())
        listOf(R.id.tv_fun1_commit, R.id.tv_fun2_commit, R.id.tv_fun3_commit, R.id.tv_fun4_commit)
            .forEach { assertEquals(View.VISIBLE, a.shown(it)) }
        assertEquals(View.VISIBLE, a.shown(R.id.lv_bg1))
        assertEquals(View.INVISIBLE, a.shown(R.id.lv_bg2))
    }

    @Test
    fun eachItemOpensItsFixFromTheGuide() {
        val a = start().get()
        val expected = listOf(
            R.id.rl_fun1 to (WifiScanActivity::class.java to 1), R.id.rl_fun2 to (WifiBoostActivity::class.java to 1),
            R.id.rl_fun3 to (WifiScanActivity::class.java to 2), R.id.rl_fun4 to (WifiBoostActivity::class.java to 2))
        // next() is read once per item, so each click must start exactly one screen; a leftover
        // start would shift the checks of the following item.
        for ((id, target) in expected) {
            a.findViewById<View>(id).performClick()
            val i = next()
            assertEquals(target.first.name, i.component!!.className)
            assertEquals(target.second, i.getIntExtra("fun_type", 0))
            assertTrue(i.getBooleanExtra("ifFromGuidePage", false))
        }
    }

    @Test
    fun finishedFlowTurnsItemDoneOnResume() {
        val c = start()
        val a = c.get()
        // Pausing first lets resume re-read the preference, so the item turns done without
        // recreating the activity.
        c.pause()
        PrefsUtil.putLong("guide_fcw_time", System.currentTimeMillis())
        c.resume()
        assertEquals(View.VISIBLE, a.shown(R.id.im_fun1_complete))
        assertEquals(View.GONE, a.shown(R.id.tv_fun1_commit))
        assertEquals(View.VISIBLE, a.shown(R.id.lv_bg2))
    }

    @Test
    fun stateCountAndFirstPendingFollowThirtyMinutes() {
        val now = System.currentTimeMillis()
        // 29 minutes old counts as done and 31 as pending, so the count drops from 4 to 3 and the
        // highlight moves from the first item to the second.
        PrefsUtil.putLong("guide_fcw_time", now - 29 * min)
        PrefsUtil.putLong("guide_zqxh_time", now - 31 * min)
        val a = start().get()
        assertEquals("3项", a.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals(View.VISIBLE, a.shown(R.id.im_fun1_complete))
        assertEquals(View.GONE, a.shown(R.id.im_fun2_complete))
        assertEquals(View.INVISIBLE, a.shown(R.id.lv_bg1))
        assertEquals(View.VISIBLE, a.shown(R.id.lv_bg2))
    }

    @Test
    fun allDoneGoesHome() {
        listOf("guide_fcw_time", "guide_zqxh_time", "guide_fpj_time", "guide_wifibb_time")
            .forEach { PrefsUtil.putLong(it, System.currentTimeMillis()) }
        // With all four timestamps fresh, setup alone starts MainActivity and finishes the guide,
        // and no click is needed.
        val a = start().get()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun backReachesMainAndGuideClosesOtherScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starting the guide finishes the MainActivity already running, so back has to start a new
        // one.
        val a = start().get()
        assertTrue(main.isFinishing)
        a.onBackPressed()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(a.isFinishing)
    }
}
