// Stand-in for the platform's non-blocking read actions (the service behind ReadAction.nonBlocking): here they run synchronously, in a read action.
package com.intellij.openapi.application

import org.jetbrains.concurrency.CancellablePromise
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.function.BooleanSupplier
import java.util.function.Consumer

class CoreAsyncExecutionService : AsyncExecutionService() {
    override fun createWriteThreadExecutor(modalityState: ModalityState): AppUIExecutor =
        throw UnsupportedOperationException("no write-thread executor in the host")

    override fun <T> buildNonBlockingReadAction(computation: Callable<out T>): NonBlockingReadAction<T> = CoreNonBlockingReadAction(computation)
}

class CoreNonBlockingReadAction<T>(private val computation: Callable<out T>) : NonBlockingReadAction<T> {
    fun executeSynchronously(): T = runReadAction { computation.call() }

    override fun expireWhen(expireCondition: BooleanSupplier): NonBlockingReadAction<T> = unsupported()

    override fun finishOnUiThread(modality: ModalityState, uiThreadAction: Consumer<in T>): NonBlockingReadAction<T> = unsupported()

    override fun coalesceBy(vararg equality: Any): NonBlockingReadAction<T> = unsupported()

    override fun submit(backgroundThreadExecutor: Executor): CancellablePromise<T> = unsupported()

    private fun unsupported(): Nothing = throw UnsupportedOperationException("only executeSynchronously runs in the host")
}

/** The platform's executeSynchronously, which the core's NonBlockingReadAction lacks: computes the value in the calling thread. */
fun <T> NonBlockingReadAction<T>.executeSynchronously(): T = (this as CoreNonBlockingReadAction<T>).executeSynchronously()
