/*
 * Checks whether Wi-Fi scanning can get location, first through the fine location permission and
 * then through the system location service. The Android version check covers whether the app may
 * switch Wi-Fi on itself.
 */
package core.feature.wifi.shared

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import common.core.util.AppInfo

/** Location for Wi-Fi scans (also PermissionUtil): the permission granted and the location service on. */
object LocationUtil {
    fun isGranted() = ContextCompat.checkSelfPermission(AppInfo.context, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED

    /**
     * Short-circuits: without the permission the service is never asked and the result is false.
     */
    fun isEnabled() = isGranted() &&
        LocationManagerCompat.isLocationEnabled(AppInfo.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /**
     * The same result as isEnabled.
     */
    fun isLocationOn() = isEnabled()

    /** Apps may switch Wi-Fi on themselves only before Android 10. */
    fun canToggleWifi() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
}
