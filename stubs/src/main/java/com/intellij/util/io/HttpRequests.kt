// Stand-in for the platform's HttpRequests: real HTTP requests over HttpURLConnection; an error status throws HttpStatusException.
package com.intellij.util.io

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

object HttpRequests {
    private const val CONNECTION_TIMEOUT_MS = 10_000
    private const val READ_TIMEOUT_MS = 60_000

    /**
     * Unlike the platform's exception, this one keeps no request URL.
     */
    class HttpStatusException(message: String, val statusCode: Int) : IOException(message)

    interface Request {
        val connection: URLConnection
        val inputStream: InputStream

        fun write(data: String)
    }

    /**
     * Only URL, method and content type are set here; the platform's builder also offers user
     * agent, accept, gzip and redirect settings.
     */
    class RequestBuilder internal constructor(private val url: String, private val method: String, private val contentType: String?) {
        fun <T> connect(processor: (Request) -> T): T {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = CONNECTION_TIMEOUT_MS
            connection.readTimeout = READ_TIMEOUT_MS
            contentType?.let { connection.setRequestProperty("Content-Type", it) }
            try {
                return processor(object : Request {
                    override val connection: URLConnection = connection

                    override val inputStream: InputStream
                        get() {
                            val status = connection.responseCode
                            if (status >= 400) throw HttpStatusException("Request failed with status code $status", status)
                            return connection.inputStream
                        }

                    override fun write(data: String) {
                        connection.doOutput = true
                        connection.outputStream.use { it.write(data.toByteArray(Charsets.UTF_8)) }
                    }
                })
            } finally {
                connection.disconnect()
            }
        }
    }

    @JvmStatic
    fun post(url: String, contentType: String?): RequestBuilder = RequestBuilder(url, "POST", contentType)
}
