/*
 * Small app-wide helpers that all read AppInfo.context. App must set it before any of them runs;
 * otherwise the lateinit access throws.
 */
package common.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.widget.Toast

/** App facts; App hands over its context at start. */
object AppInfo {
    lateinit var context: Context
    val version: String get() = getVersionName()
    fun getVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

object DeviceInfo {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String =
        Settings.Secure.getString(AppInfo.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

object ToastUtil {
    fun show(msg: String) = Toast.makeText(AppInfo.context, msg, Toast.LENGTH_SHORT).show()
    fun showToast(msg: String) = show(msg)
}

object StringUtils {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}

object DensityUtil {
    /**
     * Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28px.
     */
    fun dp2px(dp: Float): Int = (dp * AppInfo.context.resources.displayMetrics.density + 0.5f).toInt()
}

fun logE(msg: String) {
    Log.e("wifi", msg)
}
