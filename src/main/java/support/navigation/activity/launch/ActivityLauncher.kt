/*
 * Starts an activity and puts each name-value pair into its intent as an extra, using Anko's
 * internal helper; the vararg form forwards to the array form.
 */
package support.navigation.activity.launch

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Starts an activity with the given extras. */
object ActivityLauncher {
    fun startActivity(ctx: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(ctx, cls, params)

    fun startWithExtras(ctx: Context, cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
        startActivity(ctx, cls, params)
}
