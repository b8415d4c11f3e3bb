/*
 * Boots the app as a launcher would and reports its first screen. It resolves the manifest's
 * launch intent and runs that activity through setup, then gives the main looper one second of
 * posted work. Finally it prints every visible non-blank text and draws the decor view into
 * target/start.png.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The start (not a test): opens the manifest's launcher activity, prints its texts, writes target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Under the w360dp-h720dp-xhdpi qualifiers, at a density factor of 2, the screen is 720 by
        // 1440 px.
        val view = Robolectric.buildActivity(cls, intent).setup().get().window.decorView
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Walks the tree depth-first in child order. A view that is not shown drops its whole
        // subtree, and Button or EditText count as TextViews.
        fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString())
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        println("Screen ${cls.name}:\n" + texts(view).filter { it.isNotBlank() }.joinToString("\n"))
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        // The path is relative to the working directory, and the target directory has to exist,
        // since outputStream does not create it.
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }
}
