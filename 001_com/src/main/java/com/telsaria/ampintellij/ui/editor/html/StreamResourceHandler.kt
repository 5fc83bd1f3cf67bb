/*
 * Serves one InputStream to JCEF as a resource response. processRequest accepts at once.
 * getResponseHeaders reports status 200, plus the MIME type when one is given and any extra
 * headers. readResponse then copies chunks from the stream into JCEF's buffer until the stream
 * ends or a read fails. The stream is closed through dispose, which is reached at end of stream,
 * after a read error, or on cancel.
 */
package com.telsaria.ampintellij.ui.editor.html

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Disposer
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.InputStream

class StreamResourceHandler(
    private val myStream: InputStream,
    private val myMimeType: String? = null,
    private val headers: Map<String, String> = emptyMap()
) : CefResourceHandler, Disposable {

    override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
        callback.Continue()
        return true
    }

    override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
        response.status = 200

        if (myMimeType != null) {
            response.mimeType = myMimeType
        }

        for ((key, value) in headers) {
            // Passing true overwrites an existing header of the same name.
            response.setHeaderByName(key, value, true)
        }
    }

    override fun readResponse(
        dataOut: ByteArray,
        bytesToRead: Int,
        bytesRead: IntRef,
        callback: CefCallback
    ): Boolean {
        try {
            val read: Int = myStream.read(dataOut, 0, bytesToRead)
            bytesRead.set(read)

            // Only -1 marks the end of the stream; a read of 0 bytes still returns true.
            if (read != -1) {
                return true
            }
        } catch (e: Throwable) {
            // After a failed read, cancelling the callback falls through to the cleanup below,
            // which reports zero bytes and returns false.
            callback.cancel()
        }

        bytesRead.set(0)
        // The handler disposes itself once the stream is finished, which closes the stream.
        Disposer.dispose(this)

        return false
    }

    override fun cancel() {
        Disposer.dispose(this)
    }

    override fun dispose() {
        try {
            myStream.close()
        } catch (e: Throwable) {
            logger<StreamResourceHandler>().warn("Failed to close the stream", e)
        }
    }
}
