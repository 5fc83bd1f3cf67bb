// Stand-in for the platform's DataSink: a view hands its data for actions to it, at once or computed on request.
package com.intellij.openapi.actionSystem

interface DataSink {
    operator fun <T : Any> set(key: DataKey<T>, data: T?)

    fun <T : Any> lazy(key: DataKey<T>, data: () -> T?)
}
