package feedback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
@RunWith(RobolectricTestRunner::class)
class TmpProbeFbTest {
    @Test fun probe() {
        println("PROBE providers=" + java.security.Security.getProviders().map { it.name })
        val p = okhttp3.internal.platform.Platform.get()
        println("PROBE platform=" + p.javaClass.name)
        val tm = p.platformTrustManager()
        println("PROBE tm=" + tm.javaClass.name + " issuers=" + tm.acceptedIssuers.map { it.subjectX500Principal.name })
        val c = okhttp3.OkHttpClient()
        println("PROBE client tm=" + c.x509TrustManager?.javaClass?.name + " sf=" + c.sslSocketFactory.javaClass.name)
    }
}
