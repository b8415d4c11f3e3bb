/*
 * Base class for the function-screen tests. Before each test it pauses animation frames and sets
 * the Robolectric clock to the wall clock; tests then open activities, tap views and advance time.
 * Every opened screen is kept as a controller, so finished ones are destroyed before the next one
 * opens, as the system would do. done writes the same time keys that the result pages read.
 */
package functions

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zallarel.bnhy.speedtest.GuideActivity
import common.core.util.PrefsUtil
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** Drives the function screens the way a user does: opens, taps, lets the (paused) clock run. */
abstract class FunctionFlow {

    @Before
    fun wallClock() {
        // The screens compare stamps with both the paused clock and the wall clock: start them together.
        SystemClock.setCurrentTimeMillis(Date().time)
        // Animation frames come only as the test advances the clock.
        ShadowChoreographer.setPaused(true)
    }

    /** Lets the clock run ms, one frame at a time. */
    fun idle(ms: Long) {
        // Advances in 16 ms frames with a shorter last step: idle(40) advances 16, 16 and then 8
        // ms, so paused frames run at their times.
        for (t in 0 until ms step 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16, ms - t)))
    }

    /** Marks functions as done just now (their result pages' time keys). */
    fun done(vararg names: String) = names.forEach { PrefsUtil.putLong("guide_${it}_time", System.currentTimeMillis()) }

    /**
     * from_statu is the status extra the result page reads; status() reads it back and gives -1
     * when it is absent.
     */
    fun result(status: Int): GuideActivity = open(
        Intent(ApplicationProvider.getApplicationContext(), GuideActivity::class.java).putExtra("from_statu", status)
    )

    /**
     * Controllers of every opened screen, so destroyFinished can take them through the end of
     * their lifecycle.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T = Robolectric.buildActivity(
        Class.forName(intent.component!!.className) as Class<T>, intent
    ).setup().also { screens += it }.get()

    /** The screen the activity started last, opened; finished screens are destroyed as the system would. */
    inline fun <reified T : Activity> next(from: Activity): T {
        // Read first. The call consumes the intent, so a later call returns the next one or null.
        val intent = shadowOf(from).nextStartedActivity
        destroyFinished()
        // Fails here when nothing was started, because the intent is null.
        assertEquals(T::class.java.name, intent?.component?.className)
        return open(intent)
    }

    /**
     * Finished screens go through pause, stop and destroy, so their teardown code runs as it would
     * on a device.
     */
    fun destroyFinished() = screens.filter { it.get().isFinishing }.forEach {
        screens -= it
        it.pause().stop().destroy()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    fun Activity.status() = intent.getIntExtra("from_statu", -1)
}
