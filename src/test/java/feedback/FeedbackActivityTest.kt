/*
 * Robolectric tests for the feedback screen, run against a local stub server whose URL goes in
 * through a system property. Each test fills in the fields, taps submit and drains the main
 * looper. Network results arrive on another thread, so awaitFinish polls until the activity
 * finishes. Both successful and failed submissions finish the screen. Rejected input shows a
 * toast, sends nothing and leaves the screen open.
 */
package feedback

import android.content.ClipboardManager
import android.os.Looper
import android.widget.EditText
import com.app.feedback.FeedbackActivity
import com.gm.wifi.rennonia.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.FeedbackServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val server = FeedbackServer().start()
    private lateinit var activity: FeedbackActivity

    @Before
    fun setUp() {
        // Set before the activity is built, so the screen picks up the stub's URL; tearDown clears
        // it so other tests do not see it.
        System.setProperty("feedback.url", server.url)
        activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Stopping an already stopped server is expected to pass, because one test stops it early.
        server.stop()
        System.clearProperty("feedback.url")
    }

    private fun submit(content: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(content)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<android.view.View>(R.id.tv_commit).performClick()
        // Runs the work the click posted to the main thread, so toasts and validation results
        // exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitFinish() {
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 s in 20 ms steps and idles the looper each time, so callbacks posted from
        // the network thread get to run.
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun submitPostsToServerAndShowsItsAnswer() {
        // Selecting rb_gz is expected to show up as feedbackType 3 in the request.
        activity.findViewById<android.view.View>(R.id.rb_gz).performClick()
        submit("  信号不稳定  ", "13812345678")
        awaitFinish()
        val sent = JSONObject(server.received.single())
        // The spaces around the content are trimmed before sending.
        assertEquals("信号不稳定", sent.getString("content"))
        assertEquals("13812345678", sent.getString("contactInformation"))
        assertEquals(3, sent.getInt("feedbackType"))
        assertEquals("sxwf", sent.getString("appSource"))
        // The toast text comes from the stub server's answer, including its running count.
        assertEquals("反馈已提交（第1条），联系方式：13812345678", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreachableServerShowsTheFailure() {
        // Stopping the server first makes the request fail; the screen still finishes, and the
        // toast starts with the failure prefix.
        server.stop()
        submit("内容", "13812345678")
        awaitFinish()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"))
    }

    @Test
    fun contactDialogCopiesTheAccount() {
        activity.findViewById<android.view.View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
    }

    private fun assertRejected(content: String, phone: String, toast: String) {
        submit(content, phone)
        // A short wait, so that any request sent by mistake would reach the server before the
        // check.
        Thread.sleep(200)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertTrue(server.received.isEmpty())
        assertFalse(activity.isFinishing)
    }

    /**
     * Ten digits are too short.
     */
    @Test
    fun shortPhoneIsRejected() = assertRejected("内容", "1381234567", "请输入正确的手机号码")

    /**
     * Eleven digits but starting with 12, so it is refused, unlike the 138 number used elsewhere.
     */
    @Test
    fun invalidPhoneIsRejected() = assertRejected("内容", "12812345678", "请输入正确的手机号码")

    /**
     * Blank once trimmed, so it counts as empty.
     */
    @Test
    fun emptyContentIsRejected() = assertRejected("   ", "13812345678", "反馈内容或者联系人不能为空")
}
