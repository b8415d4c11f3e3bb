/*
 * A plain dialog showing the loading layout in the loading style; it sets no text or listeners of
 * its own.
 */
package common.wifi.core.manager

import android.content.Context
import com.gm.wifi.rennonia.R

/** Status dialog ("加载中" / "分享中" in tv_wifi_status2); also ConnectTipsDialog. */
class StatusDialog(context: Context) : android.app.Dialog(context, R.style.loading_dialog) {
    init {
        setContentView(R.layout.dialog_wifi_loading)
    }
}
