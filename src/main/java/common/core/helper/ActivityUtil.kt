/*
 * Turns per-function time stamps kept in PrefsUtil into screen state. A function counts as done
 * for 30 minutes after its stamp, and firstPending picks the first key outside that window. The
 * resume helpers report this state at once and again each time the screen comes back, so results
 * finished on other screens show up. The object also holds the one exit dialog and the helpers
 * that close screens.
 */
package common.core.helper

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.rennonia.main.App
import common.core.ads.AdStandIn
import common.core.util.PrefsUtil
import kotlin.random.Random

/** Screen helpers: the "done within 30 minutes" rules, leaving screens, the exit dialog. */
object ActivityUtil : AdStandIn() {
    /**
     * Order matters: observeFunState's n and the index from firstPending both count from 1 into
     * this array.
     */
    private val guideKeys = arrayOf("guide_fcw_time", "guide_zqxh_time", "guide_fpj_time", "guide_wifibb_time")
    /**
     * Kept so that dismissDialogs can reach the dialog while it shows; the dismiss listener sets
     * it back to null.
     */
    private var exitDialog: Dialog? = null

    /**
     * Random.nextInt leaves out its upper bound, hence max + 1, so randomInt(1, 3) can return 3.
     */
    fun randomInt(min: Int, max: Int) = Random.nextInt(min, max + 1)

    /**
     * 1800000 ms is 30 minutes. A missing key reads 0, so a function that never ran is not done. A
     * stamp 20 minutes old gives 1200000 < 1800000, so it is done.
     */
    fun isDone(key: String) = System.currentTimeMillis() - PrefsUtil.getLong(key) < 1800000L

    /** 1-based index of the first key not done, 0 when all are done. */
    fun firstPending(vararg keys: String) = keys.indexOfFirst { !isDone(it) } + 1

    /** Runs block now and again on every later resume of the activity. */
    private fun onEveryResume(activity: Activity, block: () -> Unit) {
        // Runs the first time at once, before any resume event arrives.
        block()
        // Skips the first ON_RESUME after registering because block has just run. Later resumes
        // run it again. An activity that is not a LifecycleOwner gets only the first call.
        var skip = true
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) if (skip) skip = false else block()
        })
    }

    /**
     * n is 1-based and must lie in 1..4, or the array access throws. The callback gets 1 while
     * that key is done and 0 otherwise.
     */
    fun observeFunState(activity: Activity, n: Int, cb: (Int) -> Unit) =
        onEveryResume(activity) { cb(if (isDone(guideKeys[n - 1])) 1 else 0) }

    fun pendingCount(activity: Activity) = guideKeys.count { !isDone(it) }

    /**
     * For example, it reports 2 when the first key is done and the second is not, and 0 once all
     * four are done.
     */
    fun bindStateListener(activity: Activity, cb: (Int) -> Unit) =
        onEveryResume(activity) { cb(firstPending(*guideKeys)) }

    fun showTip(activity: Activity, cb: (Int) -> Unit) =
        cb(firstPending("guide_lljc_time", "guide_zqxh_time", "guide_fcw_time", "guide_wljs_time", "guide_wifibb_time"))

    /**
     * Returns 1 to 5 for lljc, wljs, wlcs, wlzd and wlaqjc in that order, or 0 when all five are
     * done.
     */
    fun nextFunction() =
        firstPending("guide_lljc_time", "guide_wljs_time", "guide_wlcs_time", "guide_wlzd_time", "guide_wlaqjc_time")

    /**
     * Identity comparison keeps the given activity. filter builds a new list first, so the loop
     * does not walk App.activities while screens finish.
     */
    fun finishOthers(activity: Activity) = App.activities.filter { it !== activity }.forEach { it.finish() }

    fun confirmExit(activity: Activity, onConfirm: () -> Unit) {
        // Only one reference is held: a second call overwrites it, and the dismiss listener of
        // whichever dialog closes clears the field.
        exitDialog = AlertDialog.Builder(activity)
            .setMessage("确定要退出吗？")
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .setNegativeButton("取消", null)
            .setOnDismissListener { exitDialog = null }
            .show()
    }

    fun showExitDialog(activity: Activity) = confirmExit(activity) { activity.finish() }

    fun dismissDialogs(activity: Activity) {
        // Dismisses only when the dialog is still showing and belongs to this activity.
        exitDialog?.takeIf { it.isShowing && it.ownerActivity === activity }?.dismiss()
    }

    fun handleBack(activity: Activity) = activity.finish()
    fun exitPage(activity: Activity) = activity.finish()
}

fun randomInt(min: Int, max: Int) = ActivityUtil.randomInt(min, max)

/** Result page: the next function to recommend (1-5), 0 when all were done recently. */
fun Activity.startPolling(b: Boolean, fromStatus: Int, cb: (Int) -> Unit) = cb(ActivityUtil.nextFunction())
/**
 * Like startPolling, this uses only the callback and reports nextFunction at once.
 */
fun Activity.startCheck(cb: (Int) -> Unit) = cb(ActivityUtil.nextFunction())

fun exit(activity: Activity) = activity.finish()
@JvmName("exitThis")
fun Activity.exit() = finish()
