/*
 * Gives the Wi-Fi tests one fake device. Before each test it publishes three scan results through
 * the shadow WifiManager, connects to Cafe and grants location. Tests then change networks,
 * permission and connection, and send the Wi-Fi broadcasts the screens listen for. They advance
 * the paused main looper and read rows back from the RecyclerView's WifiShareAdapter.
 */
package wifi

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gm.wifi.rennonia.R
import com.zennora.monitor.home.WifiShareAdapter
import java.time.Duration
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/** Wi-Fi networks made through ShadowWifiManager, location, broadcasts and list reading. */
abstract class WifiFlow {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val wm get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Before
    fun device() {
        // Home -40 dBm (level 4), Cafe -80 (level 2, connected), Far -95 (level 1)
        networks("Cafe", "Home" to -40, "Cafe" to -80, "Far" to -95)
        location(true)
    }

    fun networks(connected: String?, vararg nets: Pair<String, Int>) {
        // Each call replaces the whole scan list, and every network advertises WPA2-PSK. The BSSID
        // ends in the SSID's length, so "Far" gives 02:00:00:00:00:3.
        shadowOf(wm).setScanResults(nets.map { (ssid, rssi) ->
            ScanResult().apply { SSID = ssid; BSSID = "02:00:00:00:00:${ssid.length}"; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = rssi }
        })
        connectTo(connected)
    }

    /** The device's current connection; WifiInfo reports the SSID in quotes. */
    fun connectTo(ssid: String?) {
        val info = ShadowWifiInfo.newInstance()
        // With null no SSID is set, so the fresh WifiInfo stands for no connection. The previous
        // connection info is always replaced.
        if (ssid != null) shadowOf(info).setSSID(ssid)
        shadowOf(wm).setConnectionInfo(info)
    }

    fun location(granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location services stay enabled either way, so tests vary only the permission.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due; 0
     * runs only what is already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun broadcast(state: NetworkInfo.DetailedState) {
        // Builds a Wi-Fi NetworkInfo that carries the given detailed state and is marked
        // available; the coarse State is left UNKNOWN.
        val info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        // Broadcasts reach receivers through the main looper, so idling delivers them before the
        // caller asserts.
        idle()
    }

    fun wrongPassword() {
        app.sendBroadcast(Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING))
        idle()
    }

    /** A finger's drag down the pull-to-refresh list: down near the top, 30 moves of 25 px, up. */
    fun Activity.pullToRefresh() {
        val layout = findViewById<View>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        // All events share downTime t, which makes them one gesture.
        fun touch(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 200f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 50f)
        // The finger ends at y = 800 after 750 px of travel, with 16 ms of looper time per move.
        for (i in 1..30) { touch(MotionEvent.ACTION_MOVE, 50f + 25 * i); idle(16) }
        touch(MotionEvent.ACTION_UP, 800f)
        idle(2000)
    }

    /**
     * Measuring and laying out at 1080 by 1920 makes the RecyclerView bind rows; without that,
     * findViewHolderForAdapterPosition finds nothing.
     */
    fun Activity.list() = findViewById<RecyclerView>(R.id.rv_wifi_list).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
    fun Activity.rows() = (list().adapter as WifiShareAdapter).data.map { "${it.name}:${it.signalLevel}:${it.isConnected}" }
    /**
     * An id of 0 means the whole row, and the !! fails when position i is not laid out.
     */
    fun Activity.row(i: Int, id: Int = 0): View = list().findViewHolderForAdapterPosition(i)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
}
