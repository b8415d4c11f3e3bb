package common.util.ext

import android.app.Activity
import com.app.helper.ClickDialog

/** The location permission flow (ClickDialog) under the detail screen's name. */
fun Activity.checkWifiState(block: () -> Unit) = ClickDialog.checkPermission(this, block)
