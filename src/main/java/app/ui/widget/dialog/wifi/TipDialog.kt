package app.ui.widget.dialog.wifi

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.gm.wifi.rennonia.R

/** Message after sharing (type 1). */
class TipDialog(activity: Activity, type: Int) : Dialog(activity, R.style.MyDialog) {
    init {
        setContentView(R.layout.dialog_wifi_message)
        findViewById<TextView>(R.id.tv_content).text =
            if (type == 1) "分享成功，好友可以免密码连接该WiFi" else "操作完成"
        findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        findViewById<View>(R.id.tv_sure).setOnClickListener { dismiss() }
    }
}
