/*
 * Starts MainActivity under Robolectric and checks its bottom tabs, its exit dialog and the home
 * fragment's entries. Fragments are found through the manager, either by the "homeFragment" tag or
 * by type. The paused main looper is idled after each step, so posted fragment transactions and UI
 * updates have run before the asserts. Every started screen is read from the application's queue
 * of started intents, oldest first.
 */
package home

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.app.feedback.AboutActivity
import com.gm.wifi.rennonia.R
import com.rennonia.main.MainActivity
import com.youth.banner.Banner
import com.zallarel.bnhy.edx.ToolsFragment
import com.zallarel.bnhy.speedtest.SpeedTestActivity
import com.zallarel.bnhy.speedtest.WifiBoostActivity
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.zennora.monitor.home.MoreToolsActivity
import com.zennora.monitor.home.WifiHomeFragment
import common.core.util.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity's two tabs and exit, and the home tab's banner, cards and tip bar. */
@RunWith(RobolectricTestRunner::class)
class MainHomeTest {
    /**
     * Idles once after setup so work posted during creation, such as fragment commits, is done
     * before a test looks at views.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    private fun home(a: MainActivity) = a.supportFragmentManager.findFragmentByTag("homeFragment")!!.requireView()
    /**
     * A missing fun_type extra reads as 0, the same as the default here, so screens opened without
     * the extra pass with funType 0.
     */
    private fun assertOpened(cls: Class<*>, funType: Int = 0) = next().let {
        assertEquals(cls.name, it.component!!.className)
        assertEquals(funType, it.getIntExtra("fun_type", 0))
    }

    @Test
    fun bothTabsSwitch() {
        val a = main()
        val home = a.supportFragmentManager.findFragmentByTag("homeFragment")!!
        a.findViewById<View>(R.id.ll_two).performClick()
        idle()
        val tools = a.supportFragmentManager.fragments.single { it is ToolsFragment }
        assertTrue(home.isHidden)
        assertFalse(tools.isHidden)
        assertEquals(12, tools.requireView().findViewById<android.view.ViewGroup>(R.id.ll_tools).childCount)
        // The selected tab swaps to its selected icon and main_color text, while the other tab
        // returns to its plain icon.
        assertEquals(R.drawable.main_bottom_two_selected, shadowOf(a.findViewById<ImageView>(R.id.iv_two).drawable).createdFromResId)
        assertEquals(R.drawable.main_bottom_one, shadowOf(a.findViewById<ImageView>(R.id.iv_one).drawable).createdFromResId)
        assertEquals(a.getColor(R.color.main_color), a.findViewById<TextView>(R.id.tv_two).currentTextColor)
        a.findViewById<View>(R.id.ll_one).performClick()
        idle()
        assertFalse(home.isHidden)
        assertTrue(tools.isHidden)
    }

    @Test
    fun recreatedActivityKeepsOneHomeTabThatHides() {
        // recreate() rebuilds the activity from saved state. single() fails if the restored
        // fragment and a newly added one both exist, so exactly one WifiHomeFragment must remain
        // and it must hide on the tab switch.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        idle()
        a.findViewById<View>(R.id.ll_two).performClick()
        idle()
        assertTrue(a.supportFragmentManager.fragments.filterIsInstance<WifiHomeFragment>().single().isHidden)
    }

    @Test
    fun secondBackWithinTwoSecondsAsksToExit() {
        val a = main()
        // No clock is advanced between the two presses, so the second falls inside the two-second
        // window; the first press alone shows no dialog.
        a.onBackPressed()
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        a.onBackPressed()
        val d = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun bannerAndCardsOpenTheirScreens() {
        val a = main()
        val v = home(a)
        val banner = v.findViewById<Banner<*, *>>(R.id.banner_new_home_top)
        // Jumps without animation, then idles so the pager lays out the page before its view
        // holder is looked up at the banner's current adapter position.
        banner.setCurrentItem(3, false)
        idle()
        // The first child of the banner's ViewPager2 is its internal RecyclerView, which holds the
        // page views.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        assertOpened(WifiScanActivity::class.java, 1)
        for ((id, target) in listOf(R.id.ll_wlzd to (WifiScanActivity::class.java to 3), R.id.ll_wlcs to (SpeedTestActivity::class.java to 0),
                R.id.ll_top_xhzq to (WifiBoostActivity::class.java to 1), R.id.iv_setting to (AboutActivity::class.java to 0),
                R.id.tv_more to (MoreToolsActivity::class.java to 0))) {
            v.findViewById<View>(id).performClick()
            assertOpened(target.first, target.second)
        }
    }

    @Test
    fun tipsFollowTheFirstFunctionNotDone() {
        // Marking lljc and fcw as just run makes their tips report done states. The scroll bar
        // then offers the first function still pending, which opens the boost screen with fun_type
        // 1, the same target as the guide's second item.
        PrefsUtil.putLong("guide_lljc_time", System.currentTimeMillis())
        PrefsUtil.putLong("guide_fcw_time", System.currentTimeMillis())
        val v = home(main())
        assertEquals("无异常", v.findViewById<TextView>(R.id.tv_tip_fcbh).text.toString())
        assertEquals("未测速", v.findViewById<TextView>(R.id.tv_tip_wlcs).text.toString())
        // Scrolling the content 200 px down is what brings up rl_scroll_showinfo.
        v.findViewById<NestedScrollView>(R.id.nestedscrollview).scrollTo(0, 200)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rl_scroll_showinfo).visibility)
        assertEquals("发现有更强的信号节点", v.findViewById<TextView>(R.id.tv_title).text.toString())
        v.findViewById<View>(R.id.tv_commit).performClick()
        assertOpened(WifiBoostActivity::class.java, 1)
    }
}
