/*
 * Adapters that rename callbacks. Each interface implements its base callback by forwarding to a
 * method with another name, so implementers write only the new names. WifiPermissionHelper starts
 * the permission request as soon as it is built.
 */
package common.wifi.core.manager.scan.listener

import android.app.Activity
import com.app.helper.LocationPermission
import com.zennora.monitor.home.data.bean.WifiInfo2
import com.zennora.tool.core.connect.wifi.ConnectListener
import common.ui.view.dialog.wifi.net.StatusCallback

/** The scan callbacks under the list screen's names. */
interface WifiConnectListener : ConnectListener {
    fun onWifiListUpdated(list: List<WifiInfo2>?)
    fun onScanRequested()
    /**
     * The list goes on unchanged, including null.
     */
    override fun onScanResult(list: List<WifiInfo2>?) = onWifiListUpdated(list)
    override fun onScanStart() = onScanRequested()
}

/** The status callback under the list screen's name. */
interface WifiStatusListener : StatusCallback {
    fun onStatusChanged(status: String)
    override fun onStatus(status: String) = onStatusChanged(status)
}

interface PermissionCallback {
    fun onGranted()
}

/** The location permission flow; the callback runs once it is granted. */
class WifiPermissionHelper(activity: Activity, callback: PermissionCallback) {
    init {
        // Starts in the constructor, so building the helper is enough; no further call is needed.
        LocationPermission.request(activity) { callback.onGranted() }
    }
}
