// Stand-in for the ad SDK: no ad service can be had. Interstitial and preload hooks run their
// block at once; banner and native slots stay empty (the container is left untouched).
package common.core.ads

import android.app.Activity
import android.view.View

open class AdStandIn {
    fun runAfterTransition(activity: Activity, block: () -> Unit) = block()
    fun proceed(activity: Activity, block: () -> Unit) = block()
    fun animateOut(activity: Activity, block: () -> Unit) = block()
    fun runWithAnimation(activity: Activity, block: () -> Unit) = block()
    fun runOnFinish(activity: Activity, block: () -> Unit) = block()
    fun showInterstitialThen(activity: Activity, block: () -> Unit) = block()
    fun showAction(activity: Activity, block: () -> Unit) = block()
    fun prepare(activity: Activity, block: () -> Unit) = block()
    fun runOnDone(activity: Activity, block: () -> Unit) = block()
    fun runWhenReady(activity: Activity, block: () -> Unit) = block()
    fun loadInterstitial(activity: Activity, block: () -> Unit) = block()
    fun runOnEnter(activity: Activity, block: () -> Unit) = block()
    fun fillContainer(activity: Activity, container: View?) {}
    fun animateIn(activity: Activity, container: View?) {}
    fun loadBanner(activity: Activity, container: View?) {}
}

fun loadAd(activity: Activity, container: View?, type: Int) {}
fun Activity.showNativeAd(container: View?) {}
fun setupBanner(container: View?) {}
fun fadeIn(container: View?) {}
fun Activity.animateThen(block: () -> Unit) = block()
fun Activity.openNext(block: () -> Unit) = block()
fun runWhenReady(activity: Activity, block: () -> Unit) = block()
