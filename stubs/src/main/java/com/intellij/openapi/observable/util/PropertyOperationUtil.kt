// Stand-in for the platform's transform: a read-only view of a property through a function.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableProperty

fun <T, R> ObservableProperty<T>.transform(map: (T) -> R): ObservableProperty<R> = object : ObservableProperty<R> {
    override fun get(): R = map(this@transform.get())

    override fun afterChange(listener: (R) -> Unit) = this@transform.afterChange { listener(map(it)) }
}
