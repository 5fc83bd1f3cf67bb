/*
 * Wraps a query so that an exception thrown while producing results goes to a handler, and the
 * handler's Boolean becomes the processing result.
 */
package com.telsaria.ampintellij.util

import com.intellij.psi.stubs.StubTextInconsistencyException
import com.intellij.util.AbstractQuery
import com.intellij.util.Processor
import com.intellij.util.Query

fun <T> Query<T>.wrapCatching(onFailure: (Throwable) -> Boolean): Query<T> = object : AbstractQuery<T>() {
    override fun processResults(consumer: Processor<in T>): Boolean {
        return runCatching { delegateProcessResults(this@wrapCatching, consumer) }
            .getOrElse(onFailure)
    }
}

/**
 * A stub text mismatch ends processing as though it had completed (true), while any other
 * exception is rethrown.
 */
fun <T> Query<T>.wrapCatchingStubTextException() = wrapCatching { e ->
    when (e) {
        is StubTextInconsistencyException -> true
        else -> throw e
    }
}
