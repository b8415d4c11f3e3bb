// Stands in for the account server behind KeyInfro.getAcccount (it can't be had): HTTPS on
// 127.0.0.1:443, answers POST /account/acc/as with {"data": <the posted appSource's JSON array of
// {atype, ak, sk | appKey}, encrypted as Crypto expects: AES/ECB/PKCS5Padding, fixed key, Base64>}.
package stubserver

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import secure.crypto.util.Crypto
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class AccountServer(keyStore: File, password: String, port: Int = 443) {
    /** appSource -> plain JSON array; sent encrypted. */
    val accounts = ConcurrentHashMap<String, String>()
    /** appSource -> data field sent as it is (not encrypted). */
    val raw = ConcurrentHashMap<String, String>()
    /** Request bodies received, in order. */
    val received = CopyOnWriteArrayList<String>()
    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        val ks = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, password.toCharArray()) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        server.createContext("/account/acc/as") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            received += body
            val source = Regex("\"appSource\":\"([^\"]*)\"").find(body)?.groupValues?.get(1).orEmpty()
            val data = raw[source] ?: encrypt(accounts[source] ?: "[]")
            val reply = "{\"data\":\"$data\"}".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    companion object {
        fun encrypt(plain: String): String {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Crypto.KEY.toByteArray(), "AES"))
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray()))
        }

        /** args: keystore path, password, then appSource=JSON-array pairs to serve. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = AccountServer(File(args[0]), args[1])
            args.drop(2).forEach { s.accounts[it.substringBefore('=')] = it.substringAfter('=') }
            s.start()
            println("account stand-in on https://127.0.0.1:443/account/acc/as")
        }
    }
}
