// Stand-in for the platform's AsyncPromise: a result set later, handed to the handlers on the thread that sets it.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

class AsyncPromise<T> {
    private val future = CompletableFuture<T>()

    fun setResult(result: T) {
        future.complete(result)
    }

    fun setError(error: Throwable) {
        future.completeExceptionally(error)
    }

    /** The handler gets the result, or null when the promise failed. */
    fun onProcessed(handler: Consumer<in T?>) = apply { future.whenComplete { result, _ -> handler.accept(result) } }

    fun onError(handler: Consumer<in Throwable>) = apply { future.whenComplete { _, error -> error?.let(handler::accept) } }
}
