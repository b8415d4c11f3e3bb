/*
 * Runs WifiListActivity, the detail page it opens and WifiConnectDialog against the WifiFlow
 * device. The list screen orders rows like the home tab, connected first and then by level. It
 * refreshes on pull or on a status callback. The detail page closes only when its own network
 * connects, and the dialog's join writes a quoted configuration into the shadow WifiManager.
 */
package wifi

import android.net.NetworkInfo.DetailedState
import android.view.View
import android.widget.EditText
import app.ui.widget.dialog.wifi.WifiConnectDialog
import com.app.helper.CurrentWifiHolder
import com.gm.wifi.rennonia.R
import com.zennora.monitor.home.WifiDetailActivity
import com.zennora.monitor.home.WifiListActivity
import com.zennora.monitor.home.WifiShareAdapter
import common.wifi.core.manager.StatusDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** WifiListActivity, its detail page and the connect dialog. */
@RunWith(RobolectricTestRunner::class)
class WifiScreensTest : WifiFlow() {

    private fun listScreen() = Robolectric.buildActivity(WifiListActivity::class.java).setup().get()

    @Test
    fun listScreenShowsNetworksConnectedFirstAndRefreshesOnPull() {
        val screen = listScreen()
        idle(2000)
        assertEquals(listOf("Cafe:2:true", "Home:4:false", "Far:1:false"), screen.rows())
        assertEquals("Cafe", CurrentWifiHolder.getInstance().name)
        // With no connection this time, rows fall back to level order and CurrentWifiHolder's name
        // to 未知.
        networks(null, "Home" to -60, "Lab" to -50)
        screen.pullToRefresh()
        assertEquals(listOf("Lab:4:false", "Home:3:false"), screen.rows())
        assertEquals("未知", CurrentWifiHolder.getInstance().name)
    }

    @Test
    fun leavingTheListBeforeResultsClosesItsLoadingDialog() {
        // An empty scan with no connection leaves the loading StatusDialog up, so destroying the
        // activity is what must close it.
        networks(null)
        val controller = Robolectric.buildActivity(WifiListActivity::class.java).setup()
        val status = ShadowDialog.getShownDialogs().filterIsInstance<StatusDialog>().single()
        assertTrue(status.isShowing)
        controller.pause().stop().destroy()
        assertFalse(status.isShowing)
    }

    @Test
    fun detailPageIgnoresAConnectionToAnotherNetwork() {
        val screen = listScreen()
        idle(2000)
        screen.row(1).performClick() // Home, not connected
        val detail = Robolectric.buildActivity(WifiDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertFalse(detail.shown(R.id.ll_wifi_ip))
        detail.findViewById<View>(R.id.tv_connect_or_disconnect).performClick() // to the system settings
        // A CONNECTED report alone is not enough, and the page stays open while the connection is
        // still Cafe.
        broadcast(DetailedState.CONNECTED) // still on Cafe
        assertFalse(detail.isFinishing)
        connectTo("Home")
        broadcast(DetailedState.CONNECTED)
        assertTrue(detail.isFinishing)
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast())
        idle(2000) // the list screen hears it through its status callback
        // Home at -40 dBm now leads as the connected row, and Cafe falls back into level order
        // behind it.
        assertEquals(listOf("Home:4:true", "Cafe:2:false", "Far:1:false"), screen.rows())
    }

    @Test
    fun connectDialogEnablesAtEightCharactersAndJoinsTheNetwork() {
        val screen = listScreen()
        val home = (screen.list().adapter as WifiShareAdapter).data.first { it.name == "Home" }
        // The dialog is built by hand on the list screen with the Home entry from the adapter's
        // data.
        val dialog = WifiConnectDialog(screen, home, 1).apply { show() }
        val sure = dialog.findViewById<View>(R.id.tv_sure)
        dialog.findViewById<EditText>(R.id.et_pwd).setText("1234567")
        // Seven characters keep the confirm button disabled, and the eighth enables it.
        assertFalse(sure.isEnabled)
        dialog.findViewById<EditText>(R.id.et_pwd).setText("12345678")
        assertTrue(sure.isEnabled)
        sure.performClick()
        // Both SSID and key are stored wrapped in double quotes, and the joined configuration's
        // networkId is the one last enabled.
        val joined = wm.configuredNetworks.single { it.SSID == "\"Home\"" }
        assertEquals("\"12345678\"", joined.preSharedKey)
        assertEquals(joined.networkId, shadowOf(wm).lastEnabledNetwork.first)
    }
}
