// Stands in for the feedback server (FeedbackViewModel posts there; it can't be had): takes the
// POSTed feedback JSON on 127.0.0.1, keeps every body and answers with a message built from it.
package stubserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class FeedbackServer(port: Int = 0) {
    /** Bodies received, in order. */
    val received = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to give as the `feedback.url` setting. */
    val url get() = "http://127.0.0.1:${server.address.port}/feedback/add"

    init {
        server.createContext("/feedback/add") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            received += body
            val contact = Regex("\"contactInformation\":\"([^\"]*)\"").find(body)?.groupValues?.get(1)
            val reply = "反馈已提交（第${received.size}条），联系方式：$contact".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val s = FeedbackServer(args.firstOrNull()?.toInt() ?: 8090).start()
            println("feedback stand-in at ${s.url}")
        }
    }
}
