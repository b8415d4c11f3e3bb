/*
 * Top-level wrappers that send every permission request to LocationPermission, so all callers'
 * blocks pass through that one flow.
 */
package common.core.ext

import android.app.Activity
import com.app.helper.LocationPermission

/** The location permission flow (LocationPermission) under the list screen's names. */
fun locationPermissions() = LocationPermission.defaultOptions()

fun checkPermissions(activity: Activity, permissions: Array<String>, type: Int, block: () -> Unit) =
    LocationPermission.request(activity, permissions, type, block)

fun runWithLocationPermission(activity: Activity, block: () -> Unit) = LocationPermission.request(activity, block)

/**
 * Identical to runWithLocationPermission: no separate Wi-Fi permission is asked for.
 */
fun runWithWifiPermission(activity: Activity, block: () -> Unit) = LocationPermission.request(activity, block)
