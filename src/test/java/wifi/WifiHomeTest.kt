/*
 * Runs MainActivity with the WifiFlow device and checks the home tab's Wi-Fi list. It covers row
 * order and levels, the Wi-Fi-off and location panels with their dialogs, and sharing. It also
 * covers settings hand-offs, the wrong-password record, the detail page and the receiver's
 * lifetime. Most tests idle 2000 ms first, because the reordering refresh after the Wi-Fi-on
 * report is queued on the main looper with a delay that this covers.
 */
package wifi

import android.net.NetworkInfo.DetailedState
import android.provider.Settings
import app.permission.dialog.PermissionRationaleDialog
import app.permission.dialog.PermissionTipDialog
import app.ui.widget.dialog.LoadingDialog
import app.ui.widget.dialog.wifi.TipDialog
import app.ui.widget.dialog.wifi.WifiConnectDialog
import com.app.helper.CurrentWifiHolder
import com.gm.wifi.rennonia.R
import com.rennonia.main.MainActivity
import com.zennora.monitor.home.WifiDetailActivity
import com.zennora.monitor.home.WifiHomeFragment
import common.core.util.PrefsUtil
import common.ui.view.dialog.DisconnectDialog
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

/** The home tab's Wi-Fi part, driven through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class WifiHomeTest : WifiFlow() {

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun listShowsNetworksWithLevelsThenMovesTheConnectedOneFirstAndRefreshesOnPull() {
        val home = home()
        // Before the refresh the rows follow signal level, strongest first: 4, 2, 1.
        assertEquals(listOf("Home:4:false", "Cafe:2:true", "Far:1:false"), home.rows())
        idle(2000) // the refresh after the Wi-Fi-on report: the connected network goes to the top
        assertEquals(listOf("Cafe:2:true", "Home:4:false", "Far:1:false"), home.rows())
        assertEquals("分享WiFi", (home.row(0, R.id.action_btn) as android.widget.TextView).text)
        assertEquals("Cafe", CurrentWifiHolder.getInstance().name)
        assertTrue(home.shown(R.id.ll_wifi_list))
        // Lab at -50 dBm rates level 4 and Home at -60 rates 3. The pull must pick up both the new
        // scan and the new connection.
        networks("Lab", "Home" to -60, "Lab" to -50)
        home.pullToRefresh()
        assertEquals(listOf("Lab:4:true", "Home:3:false"), home.rows())
    }

    @Test
    fun wifiOffPanelTurnsWifiOnFromItsButton() {
        // Wi-Fi is switched off before the activity starts, so the first layout shows the
        // Wi-Fi-off panel.
        wm.isWifiEnabled = false
        val home = home()
        assertTrue(home.shown(R.id.ll_wifi_no_open))
        assertFalse(home.shown(R.id.ll_wifi_list))
        home.findViewById<android.view.View>(R.id.tv_wifi_open2).performClick()
        idle(2000)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).nextStartedActivityForResult.intent.action)
        assertTrue(wm.isWifiEnabled)
        assertTrue(home.shown(R.id.ll_wifi_list))
        assertEquals(3, home.rows().size)
    }

    @Test
    fun locationOffPanelAsksThroughThePermissionDialogs() {
        // Denying the permission is enough to show the location panel, because WifiFlow keeps
        // location services on.
        location(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        assertTrue(home.shown(R.id.ll_wifi_no_loca))
        home.findViewById<android.view.View>(R.id.tv_wifi_loca).performClick()
        val rationale = ShadowDialog.getLatestDialog() as PermissionRationaleDialog
        assertTrue(rationale.text(R.id.tv_content).contains("定位权限"))
        rationale.findViewById<android.view.View>(R.id.tv_sure).performClick()
        // The rationale's confirm button requests the permission with request code 3.
        assertEquals(3, shadowOf(home).lastRequestedPermission.requestCode)
        controller.pause().resume() // refused
        // Resuming with the permission still denied yields the tip dialog, whose quit button
        // closes it.
        val tip = ShadowDialog.getLatestDialog() as PermissionTipDialog
        assertEquals("无法使用位置权限", tip.text(R.id.permission_tip_wm_title))
        tip.findViewById<android.view.View>(R.id.bt_quit).performClick()

        home.findViewById<android.view.View>(R.id.tv_wifi_loca).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_sure).performClick()
        location(true)
        controller.pause().resume() // granted: scans again
        idle(2000)
        assertTrue(home.shown(R.id.ll_wifi_list))
        assertEquals(3, home.rows().size)
    }

    @Test
    fun actionButtonSharesTheConnectedNetworkAndOpensSettingsForOthers() {
        val home = home()
        idle(2000)
        // Row 0 is the connected Cafe after the refresh, so its button offers sharing rather than
        // settings.
        home.row(0, R.id.action_btn).performClick()
        val share = ShadowDialog.getLatestDialog() as WifiConnectDialog
        assertEquals("Cafe", share.text(R.id.tv_wifi_name))
        assertEquals("分享", share.text(R.id.tv_sure))
        share.findViewById<android.view.View>(R.id.tv_sure).performClick()
        val progress = ShadowDialog.getLatestDialog() as LoadingDialog
        assertEquals("分享中", progress.text(R.id.tv_wifi_status2))
        // 3000 ms covers the sharing progress. Afterwards the loading dialog is closed and a
        // TipDialog has taken its place.
        idle(3000)
        assertFalse(progress.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is TipDialog)

        home.row(1, R.id.action_btn).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).nextStartedActivityForResult.intent.action)

        home.row(0, R.id.action_btn).performClick() // shared again, then the screen is left
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_sure).performClick()
        home.finish()
        idle(3000)
        // getShownDialogs keeps every dialog shown during the test. A count of 1 therefore means
        // that the share still running at finish() never showed its tip.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is TipDialog })
    }

    @Test
    fun leavingHomeDropsItsReceiverAndItsPendingRefresh() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().row(0, R.id.action_btn).performClick() // Home, not connected: the receiver listens
        controller.pause().stop().destroy()
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is WifiHomeFragment.WifiStateReceiver })
        idle(2000) // the refresh queued by the Wi-Fi-on report finds no view
    }

    @Test
    fun wrongPasswordIsRecordedAndToasted() {
        val home = home()
        idle(2000)
        home.row(1, R.id.action_btn).performClick() // Home, not connected: off to the settings
        wrongPassword()
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        // The flag is stored under wifi_pwd_wrong_ followed by the SSID of the network the
        // settings were opened for.
        assertTrue(PrefsUtil.getBoolean("wifi_pwd_wrong_Home"))
    }

    @Test
    fun rowOpensDetailsOfTheConnectedNetworkAndDisconnectReportsBack() {
        val home = home()
        idle(2000)
        home.row(0).performClick()
        // The row's intent is replayed into a separately built WifiDetailActivity, since
        // Robolectric does not launch started activities by itself.
        val intent = shadowOf(home).nextStartedActivity
        val detail = Robolectric.buildActivity(WifiDetailActivity::class.java, intent).setup().get()
        assertEquals("Cafe", detail.text(R.id.tv_wifi_name))
        // Cafe at -80 dBm, level 2, shows as 40%, and its WPA2 comes from the capabilities string
        // WifiFlow sets.
        assertEquals("40%", detail.text(R.id.tv_wifi_strength))
        assertEquals("WPA2", detail.text(R.id.tv_wifi_encryption_type))
        // The IP row is shown for the connected network; for one that is not connected it stays
        // hidden.
        assertTrue(detail.shown(R.id.ll_wifi_ip))
        assertEquals("断开连接", detail.text(R.id.tv_connect_or_disconnect))
        detail.findViewById<android.view.View>(R.id.tv_connect_or_disconnect).performClick()
        val confirm = ShadowDialog.getLatestDialog() as DisconnectDialog
        confirm.findViewById<android.view.View>(R.id.tv_sure).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(detail).nextStartedActivity.action)

        // The connection is cleared before the broadcast, so the detail page sees no connection
        // when it handles DISCONNECTED and closes.
        connectTo(null)
        broadcast(DetailedState.DISCONNECTED)
        assertTrue(detail.isFinishing)
        idle(2000) // the home list hears it through its status callback and refreshes
        assertEquals(listOf(false, false, false), home.rows().map { it.endsWith("true") })
        assertEquals("未知", CurrentWifiHolder.getInstance().name)
    }
}
