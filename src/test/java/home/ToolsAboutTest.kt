/*
 * Opens MoreToolsActivity and AboutActivity directly and checks that their rows start the right
 * screens. Tool rows are found by their label text among the direct children of ll_tools.
 */
package home

import android.view.ViewGroup
import android.widget.TextView
import com.app.feedback.AboutActivity
import com.app.feedback.FeedbackActivity
import com.gm.wifi.rennonia.R
import com.zallarel.bnhy.speedtest.WifiScanActivity
import com.zennora.monitor.home.MoreToolsActivity
import com.zennora.monitor.home.WifiListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tool list (tools tab and "more") and the about page. */
@RunWith(RobolectricTestRunner::class)
class ToolsAboutTest {
    private fun next() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun moreToolsOpensEachScreen() {
        val a = Robolectric.buildActivity(MoreToolsActivity::class.java).setup().get()
        val list = a.findViewById<ViewGroup>(R.id.ll_tools)
        // Only direct TextView children are compared. first() throws when no label matches, so a
        // renamed tool fails here rather than at the intent check.
        fun tap(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it as? TextView)?.text == name }.performClick()
        tap("防破解")
        next().let {
            assertEquals(WifiScanActivity::class.java.name, it.component!!.className)
            // This tool reuses the scan screen with fun_type 2, the same target as the guide's
            // third item.
            assertEquals(2, it.getIntExtra("fun_type", 0))
        }
        tap("WiFi列表")
        assertEquals(WifiListActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun aboutShowsNameAndVersionAndOpensFeedback() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(a.getString(R.string.app_name), a.findViewById<TextView>(R.id.tv_app_name).text.toString())
        // The version text is compared literally, so any change to the displayed version must
        // update this line.
        assertEquals("V1.2.0", a.findViewById<TextView>(R.id.tv_version).text.toString())
        a.findViewById<android.view.View>(R.id.ll_feedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, next().component!!.className)
    }
}
