// Stands in for the speed-test download server (SpeedViewModel downloads from it; it can't be had):
// serves a fixed number of bytes on 127.0.0.1, paced at a set rate.
package stubserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class SpeedServer(private val bytes: Int = 2 shl 20, private val bytesPerSecond: Int = 1 shl 20, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address to give as the `speedtest.url` setting. */
    val url get() = "http://127.0.0.1:${server.address.port}/download"

    init {
        server.createContext("/download") { ex ->
            ex.sendResponseHeaders(200, bytes.toLong())
            val chunk = ByteArray(16384)
            ex.responseBody.use { out ->
                var left = bytes
                while (left > 0) {
                    val n = minOf(left, chunk.size)
                    out.write(chunk, 0, n)
                    out.flush()
                    left -= n
                    Thread.sleep(n * 1000L / bytesPerSecond)
                }
            }
        }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val s = SpeedServer(port = args.firstOrNull()?.toInt() ?: 8091).start()
            println("speed test stand-in at ${s.url}")
        }
    }
}
