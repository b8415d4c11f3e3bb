/*
 * A dialog with cancel and confirm buttons on a shared message layout. Either button closes it;
 * confirm then also runs the callback passed to setCallback, if one was set.
 */
package common.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.gm.wifi.rennonia.R

/** Confirm dialog: asks before leaving for the system Wi-Fi settings to disconnect. */
class DisconnectDialog(activity: Activity) : Dialog(activity, R.style.MyDialog) {
    interface Callback {
        fun onConfirm()
    }

    /**
     * Null until setCallback runs. The click reads it at click time, so it may be set after the
     * dialog is built.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    init {
        setContentView(R.layout.dialog_wifi_message)
        findViewById<TextView>(R.id.tv_content).text = "断开连接需要前往系统WiFi设置，是否前往？"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Closes the dialog first; a confirm with no callback set only closes it.
            dismiss()
            callback?.onConfirm()
        }
    }
}
