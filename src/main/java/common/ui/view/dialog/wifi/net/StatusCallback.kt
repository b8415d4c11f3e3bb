/*
 * A listener with one method that receives a connection status as a string.
 */
package common.ui.view.dialog.wifi.net

/** Connect/disconnect status ("CONNECTED", "DISCONNECTED"); WifiStatusHandler and WifiStatusListener name it their way. */
interface StatusCallback {
    fun onStatus(status: String)
}
