/*
 * Runs a caller-supplied operation against LsRepos.MAIN_REPO on the calling thread and rethrows
 * any failure as an LsRequestError whose message depends on the failure kind; callers reach the
 * application service through getInstance.
 */
package com.telsaria.ampintellij.licensing.api

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.io.HttpRequests
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@Service
internal class LsService {

    fun <R> requestToLsBlocking(
        operation: (LsRepo) -> R
    ): R {
        return try {
            operation.invoke(LsRepos.MAIN_REPO)
        } catch (e: Throwable) {
            throw createException(e)
        }
    }

    private fun createException(exception: Throwable): Exception {
        // Checks run in order: HTTP 403 first, then timeout or unresolved host as no connection;
        // anything else keeps the original exception as cause and uses the class name when it has
        // no message.
        return when {
            exception.isHttpStatusException(403) -> LsRequestError("Server returned 403 code.")
            exception is SocketTimeoutException ||
                    exception is UnknownHostException -> LsRequestError("No internet connection.")

            else -> LsRequestError("Unknown error. Reason:\n${exception.localizedMessage ?: exception::class.java.name}", exception)
        }
    }

    private fun Throwable.isHttpStatusException(code: Int) =
        this is HttpRequests.HttpStatusException && statusCode == code

    companion object {
        @JvmStatic
        fun getInstance(): LsService =
            service()
    }
}
