package app.ui.widget.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.gm.wifi.rennonia.R

/**
 * Progress dialog. The second argument is a theme (a style id: the scan's loading dialog, which
 * closes itself after 1.5 s) or a type (1 sharing, 0 connecting; the caller closes it).
 */
class LoadingDialog(context: Context, themeOrType: Int) :
    android.app.Dialog(context, if (isStyle(themeOrType)) themeOrType else R.style.loading_dialog) {
    init {
        setContentView(R.layout.dialog_wifi_loading)
        findViewById<TextView>(R.id.tv_wifi_status2).text = when {
            isStyle(themeOrType) -> "扫描中"
            themeOrType == 1 -> "分享中"
            else -> "连接中"
        }
        if (isStyle(themeOrType)) setOnShowListener {
            Handler(Looper.getMainLooper()).postDelayed({ if (isShowing) dismiss() }, 1500)
        }
    }

    private companion object {
        fun isStyle(value: Int) = value ushr 24 == 0x7f
    }
}
