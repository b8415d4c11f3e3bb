/*
 * Checks that KeyInfro.getAcccount fetches an account list from a local HTTPS stub, decrypts it
 * and calls one callback per atype. Recorder counts the calls with a latch because they arrive on
 * another thread. A second test sends data that decodes but does not decrypt and expects a single
 * error call.
 */
package feedback

import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountServer
import java.io.File
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// The stand-in answers for api./t-api.sample.example through the surefire settings
// jdk.net.hosts.file (feedback/hosts) and javax.net.ssl.trustStore (feedback/account-trust.p12).
@RunWith(RobolectricTestRunner::class)
class KeyInfroTest {
    /**
     * The stub serves TLS with a keystore from the test resources.
     */
    private val server = AccountServer(File(javaClass.getResource("/feedback/account-stub.p12")!!.toURI()), "changeit").start()

    @After
    fun tearDown() = server.stop()

    private class Recorder(count: Int) : AccountCallBack {
        val calls = CopyOnWriteArrayList<String>()
        val latch = CountDownLatch(count)
        // CopyOnWriteArrayList lets other threads add calls while the test reads the list.
        private fun add(s: String) { calls += s; latch.countDown() }
        override fun zijieInfro(ak: String, sk: String) = add("zijie $ak $sk")
        override fun baiduInfro(ak: String, sk: String) = add("baidu $ak $sk")
        override fun callshowInfro(appKey: String) = add("callshow $appKey")
        override fun jishuInfro(appKey: String) = add("jishu $appKey")
        override fun error() = add("error")
    }

    @Test
    fun eachAtypeReachesItsCallback() {
        // atype 7 has no callback and must be skipped. The other four map to zijie, baidu,
        // callshow and jishu in list order.
        server.accounts["wifi"] = """[{"atype":"1","ak":"a1","sk":"s1"},{"atype":"2","ak":"a2","sk":"s2"},
            {"atype":"7","appKey":"x"},{"atype":"3","appKey":"k3"},{"atype":"4","appKey":"k4"}]"""
        val rec = Recorder(4)
        KeyInfro.getAcccount("wifi", false, "sample", rec)
        assertTrue(rec.latch.await(20, TimeUnit.SECONDS))
        // Waits after the fourth call, so an extra call for atype 7 would still show up in the
        // list.
        Thread.sleep(200)
        assertEquals(listOf("zijie a1 s1", "baidu a2 s2", "callshow k3", "jishu k4"), rec.calls)
        // The request carries the name passed as the first argument.
        assertEquals("wifi", JSONObject(server.received.single()).getString("appSource"))
    }

    @Test
    fun undecryptableDataCallsError() {
        // Base64 of plain text: it decodes, but decryption fails, which should give exactly one
        // error() call.
        server.raw["bad"] = Base64.getEncoder().encodeToString("not encrypted".toByteArray())
        val rec = Recorder(1)
        KeyInfro.getAcccount("bad", true, "sample", rec)
        assertTrue(rec.latch.await(20, TimeUnit.SECONDS))
        assertEquals(listOf("error"), rec.calls)
    }
}
