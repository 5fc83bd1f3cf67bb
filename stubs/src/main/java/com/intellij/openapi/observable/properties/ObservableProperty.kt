// Stand-in for the platform's ObservableProperty: a value whose changes can be listened to.
package com.intellij.openapi.observable.properties

interface ObservableProperty<T> {
    fun get(): T

    fun afterChange(listener: (T) -> Unit)
}
