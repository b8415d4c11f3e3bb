package common.core.ext

import android.app.Activity
import com.app.helper.ClickDialog

/** The location permission flow (ClickDialog) under the list screen's names. */
fun locationPermissions() = ClickDialog.defaultOptions()

fun checkPermissions(activity: Activity, permissions: Array<String>, type: Int, block: () -> Unit) =
    ClickDialog.show(activity, permissions, type, block)

fun runWithLocationPermission(activity: Activity, block: () -> Unit) = ClickDialog.checkPermission(activity, block)

fun runWithWifiPermission(activity: Activity, block: () -> Unit) = ClickDialog.checkPermission(activity, block)
