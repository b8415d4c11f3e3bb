/*
 * Stores typed values in one private preferences file, which is looked up through AppInfo.context
 * on every access.
 */
package common.core.util

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences; the context comes from App through AppInfo. */
object PrefsUtil {
    private val sp: SharedPreferences
        get() = AppInfo.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val e = sp.edit()
        // Types without their own put method, such as Double, are stored as their string form. A
        // null value deletes the key.
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            null -> e.remove(key)
            else -> e.putString(key, value.toString())
        }
        // apply writes to disk in the background, but reads made right after it already see the
        // new value.
        e.apply()
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putFlag(key: String, value: Boolean) = put(key, value)
    fun putLong(key: String, value: Long) = put(key, value)
    fun getBoolean(key: String, default: Boolean = false) = sp.getBoolean(key, default)
    fun getLong(key: String, default: Long = 0L) = sp.getLong(key, default)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = (sp.all[key] ?: default) as T
}
