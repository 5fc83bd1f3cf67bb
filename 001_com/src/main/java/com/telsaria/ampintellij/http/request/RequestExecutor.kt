/*
 * Runs HTTP requests through IntelliJ's HttpRequests and turns failures into the plugin's
 * exceptions. createRequestBuilder picks GET or POST and sets the shared options. Each subclass
 * may add authorization through a tuner and then passes the builder to the shared execute. That
 * execute writes any body, rejects status codes of 400 or more, extracts the result through the
 * request and rejects error entities. WithNoAuth adds nothing. WithBasicAuth sends a Basic header.
 * WithTokenAuth sends a Bearer token and retries once with a refreshed token on
 * InvalidTokenException.
 */
package com.telsaria.ampintellij.http.request

import com.telsaria.ampintellij.http.response.ErrorDescriptionResponse
import com.telsaria.ampintellij.http.response.StoreApiResponseEntity
import com.telsaria.ampintellij.util.ApiJsonException
import com.telsaria.ampintellij.util.AuthenticationException
import com.telsaria.ampintellij.util.BadUserCredentialsException
import com.telsaria.ampintellij.util.InvalidTokenException
import com.telsaria.ampintellij.util.UnknownApiException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.ThrowableConvertor
import com.intellij.util.io.HttpRequests
import com.intellij.util.io.RequestBuilder
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.util.Base64
import java.util.function.Supplier
import java.util.zip.GZIPInputStream

sealed class RequestExecutor {

    abstract fun <R> execute(request: Request<out R>, indicator: ProgressIndicator? = null): R

    protected fun createRequestBuilder(request: Request<*>): RequestBuilder {
        // Only Get and Post are built; any other Request subtype fails with
        // UnsupportedOperationException before any connection is made.
        val builder = when (request) {
            is Request.Get<*> ->
                HttpRequests.request(request.url)
            is Request.Post<*, *> ->
                HttpRequests.post(request.url, request.bodyMimeType)
            else ->
                throw UnsupportedOperationException("${request.javaClass} is not supported")
        }

        // Status-code exceptions are turned off so that 4xx and 5xx responses reach
        // checkResponseCode, which maps them; the connect timeout is 5000 ms.
        return builder
                .connectTimeout(5000)
                .userAgent("CUBA Studio")
                .throwStatusCodeException(false)
                .accept(request.acceptMimeType)
    }

    /**
     * Order matters: the body is written before the status is read, the status is checked before
     * the result is extracted, and an extracted error entity still throws. Cancellation is checked
     * before connecting and again before reading the result.
     */
    protected fun <R> execute(builder: RequestBuilder, request: Request<out R>, indicator: ProgressIndicator?): R {
        indicator?.checkCanceled()
        LOG.debug("Request: " + request.url + " " + request.operationName + " : Connecting")
        return builder.connect { httpRequest ->
            val connection = httpRequest.connection as HttpURLConnection

            if (request is Request.WithBody<*, *>) {
                LOG.debug("Request: " + connection.requestMethod + " " + connection.url + " with body:\n" +
                        (if (request.dontLogBody) "<hidden>" else request.body) + " : Connected")
                // A null body writes nothing; dontLogBody only hides the body in the debug log,
                // and the body is still sent.
                request.body?.let { body ->
                    httpRequest.write(body)
                }
            } else {
                LOG.debug("Request: " + connection.requestMethod + " " + connection.url + " : Connected")
            }

            checkResponseCode(connection)

            indicator?.checkCanceled()

            val resp = request.extractResult(createResponse(httpRequest, indicator))
            LOG.debug("Request: " + connection.requestMethod + " " + connection.url + " : Result extracted")

            checkResponseError(resp)

            resp
        }
    }

    /**
     * Catches errors delivered with a success status. A non-blank error is mapped by its flags;
     * otherwise the message joins error and description, so error "x" with description "y" gives
     * "x (y)", and without a description it gives just "x".
     */
    private fun checkResponseError(response: Any?) {
        if (response is StoreApiResponseEntity) {
            if (!response.error.isNullOrBlank()) {
                throw when {
                    response.isInvalidToken -> InvalidTokenException()
                    response.isInvalidGrant -> BadUserCredentialsException()
                    else -> UnknownApiException("${response.error!!}${response.error_description?.let { " ($it)" } ?: ""}")
                }
            }
        }
    }

    /**
     * Wraps the open connection so extractResult can read headers or the body; each read closes
     * its stream when the converter returns.
     */
    private fun createResponse(request: HttpRequests.Request, indicator: ProgressIndicator?): ApiResponse {
        return object : ApiResponse {
            override fun findHeader(headerName: String): String? {
                return request.connection.getHeaderField(headerName)
            }

            override fun <T> readBody(converter: ThrowableConvertor<Reader, T, IOException>): T {
                return request.getReader(indicator).use {
                    converter.convert(it)
                }
            }

            override fun <T> handleBody(converter: ThrowableConvertor<InputStream, T, IOException>): T {
                return request.inputStream.use {
                    converter.convert(it)
                }
            }

        }
    }

    private fun isJsonContentType(connection: HttpURLConnection): Boolean {
        return connection.contentType?.startsWith("application/json") == true
    }

    /**
     * Traces: 200 returns at once; 401 always gives InvalidTokenException. A 403 whose JSON is
     * flagged invalid grant gives BadUserCredentialsException, and unparsable or non-JSON text
     * gives AuthenticationException with that text. A 500 gives HttpStatusException "500 - " plus
     * the parsed error or else the raw text.
     */
    private fun checkResponseCode(connection: HttpURLConnection) {
        if (connection.responseCode < 400) return

        val statusLine = connection.responseCode.toString()
        val connectionErrorText = getErrorText(connection)

        LOG.debug("Request: " + connection.requestMethod + " " + connection.url + " : Error " + statusLine + " body:\n" + connectionErrorText)

        // JSON is parsed only when the content type starts with application/json; a parse failure
        // yields null, and the raw text is used instead.
        val errorDescriptionResponse = if (isJsonContentType(connection)) getJsonError(connectionErrorText) else null
        if (errorDescriptionResponse == null) {
            LOG.debug("Request: " + connection.requestMethod + " " + connection.url + " : Unable to parse JSON error")
        }

        throw when (connection.responseCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED ->
                InvalidTokenException()
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_PAYMENT_REQUIRED, HttpURLConnection.HTTP_FORBIDDEN ->
                if (errorDescriptionResponse == null) {
                    AuthenticationException("Request response: $connectionErrorText")
                } else if (errorDescriptionResponse.isInvalidToken) {
                    InvalidTokenException()
                } else if (errorDescriptionResponse.isInvalidGrant) {
                    BadUserCredentialsException()
                } else {
                    AuthenticationException("Request response: $connectionErrorText")
                }
            else ->
                HttpRequests.HttpStatusException("$statusLine - ${errorDescriptionResponse?.error ?: connectionErrorText}",
                        connection.responseCode, connection.url.toString())
        }
    }

    private fun getErrorText(connection: HttpURLConnection): String {
        // A missing error stream yields empty text. Decoding applies only when Content-Encoding is
        // exactly "gzip", and the text is always read as UTF-8.
        val errorStream = connection.errorStream ?: return ""
        val decodedErrorStream = if (connection.contentEncoding == "gzip") {
            GZIPInputStream(errorStream)
        } else {
            errorStream
        }
        return InputStreamReader(decodedErrorStream, Charsets.UTF_8).use { it.readText() }
    }

    private fun getJsonError(text: String): ErrorDescriptionResponse? {
        return try {
            ApiContentHelper.fromJson(text, ErrorDescriptionResponse::class.java)
        } catch (jse: ApiJsonException) {
            null
        }
    }

    companion object {

        private val LOG = Logger.getInstance(RequestExecutor::class.java)

        /**
         * Joins user and secret with a colon and Base64-encodes the result in the default charset;
         * user "a" and secret "b" give "YTpi".
         */
        fun encodeUserSecret(user: String, secret: String) =
                Base64.getEncoder().encodeToString("$user:$secret".toByteArray(Charset.defaultCharset()))
    }

    /**
     * Sends the request with only the builder defaults and adds no Authorization header.
     */
    object WithNoAuth : RequestExecutor() {

        override fun <R> execute(request: Request<out R>, indicator: ProgressIndicator?) : R {
            indicator?.checkCanceled()
            return execute(createRequestBuilder(request), request, indicator)
        }
    }

    class WithBasicAuth(private val client: String, private val secret: CharArray) : RequestExecutor() {

        override fun <R> execute(request: Request<out R>, indicator: ProgressIndicator?) : R {
            // The tuner adjusts the connection before it opens: request headers go first, then the
            // Authorization header.
            val builder = createRequestBuilder(request).tuner {
                for ((k, v) in request.headers) {
                    it.addRequestProperty(k, v)
                }
                it.addRequestProperty("Authorization", "Basic ${encodeUserSecret(client, String(secret))}")
            }

            return execute(builder, request, indicator)
        }
    }

    class WithTokenAuth(token: String?, private val accessTokenRefresher: Supplier<String>) : RequestExecutor() {

        /**
         * Volatile so that a refreshed token is seen by other threads using this executor. A null
         * constructor token makes construction call the refresher at once.
         */
        @Volatile
        var token: String = token ?: accessTokenRefresher.get()

        override fun <R> execute(request: Request<out R>, indicator: ProgressIndicator?) : R {
            indicator?.checkCanceled()

            val builder = createRequestBuilder(request).tuner {
                for ((k, v) in request.headers) {
                    it.addRequestProperty(k, v)
                }
                it.addRequestProperty("Authorization", "Bearer $token")
            }
            // Only InvalidTokenException triggers the refresh. It comes from a 401, from a 400,
            // 402 or 403 JSON error flagged invalid token, or from an error entity with the same
            // flag.
            return try {
                execute(builder, request, indicator)
            } catch (e: InvalidTokenException) {
                // refresh the token and retry the request
                token = accessTokenRefresher.get()
                // The tuner reads the refreshed token into the Authorization header. The retry is
                // made once: a rejected retry throws to the caller.
                execute(builder, request, indicator)
            }
        }
    }
}
