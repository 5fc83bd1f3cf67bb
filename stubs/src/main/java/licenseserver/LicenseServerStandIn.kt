// Stand-in for the licence server: an HTTP server on this machine's loopback address that refuses every request (403) and records it.
package licenseserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class LicenseServerStandIn(port: Int = 0) : AutoCloseable {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The refused requests, as "METHOD /path". */
    val refused: MutableList<String> = CopyOnWriteArrayList()

    /** The address the licence client's setting points at. */
    val url: String get() = URI("http", null, server.address.hostString, server.address.port, null, null, null).toString()

    init {
        server.createContext("/") { exchange ->
            exchange.requestBody.use { it.readAllBytes() }
            val request = "${exchange.requestMethod} ${exchange.requestURI.path}"
            refused.add(request)
            println("licence server stand-in: refused $request")
            val body = "refused".toByteArray()
            exchange.sendResponseHeaders(403, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        /** The system property the licence client reads its server address from. */
        const val URL_PROPERTY = "licensing.server.url"

        @JvmStatic
        fun main(args: Array<String>) {
            val server = LicenseServerStandIn(args.firstOrNull()?.toInt() ?: 0)
            println("licence server stand-in at ${server.url}: start the IDE stand-in with -D$URL_PROPERTY=${server.url}")
        }
    }
}
