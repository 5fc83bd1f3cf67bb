// Stand-in for the platform's DataContext: the values an action sees (project, editor, file ...), keyed by name.
package com.intellij.openapi.actionSystem

fun interface DataContext {
    fun getData(dataId: String): Any?

    fun <T> getData(key: DataKey<T>): T? = key.getData(this)
}
