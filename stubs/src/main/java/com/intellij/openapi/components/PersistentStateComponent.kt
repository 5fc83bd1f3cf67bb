// Stand-in for the platform's PersistentStateComponent: a component whose state the IDE stores and loads.
package com.intellij.openapi.components

interface PersistentStateComponent<T> {
    fun getState(): T?

    fun loadState(state: T)
}
