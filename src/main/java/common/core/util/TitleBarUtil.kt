/*
 * Makes the status bar transparent and lets the layout draw beneath it. It then pushes the given
 * top view down by the status bar height so the bar does not cover it. A separate call switches
 * the bar icons between light and dark.
 */
package common.core.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Title bar under a transparent status bar: the top view is padded by the status bar height. */
object TitleBarUtil {
    fun applyTitleBar(activity: Activity, view: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Keeps the existing visibility bits and adds the two layout flags.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val res = activity.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // The height comes from the platform's dimen resource; if that resource is not found,
        // nothing is added.
        val top = if (id > 0) res.getDimensionPixelSize(id) else 0
        // The window changes above still apply when view is null.
        view ?: return
        // Only a fixed height grows, so the extra padding does not squeeze the content: 48px with
        // a 24px bar becomes 72px. wrap_content and match_parent are negative and are left as they
        // are.
        view.layoutParams?.let { if (it.height > 0) it.height += top }
        view.setPadding(view.paddingLeft, view.paddingTop + top, view.paddingRight, view.paddingBottom)
    }

    /** false: light status-bar icons; true: dark icons. */
    fun setDarkMode(activity: Activity, darkIcons: Boolean) {
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Only the light-status-bar bit is set or cleared; all other visibility flags are kept.
        decor.systemUiVisibility = if (darkIcons) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
