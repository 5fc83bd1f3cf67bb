// Stand-in for the platform's DataKey: a typed name for a value of a DataContext.
package com.intellij.openapi.actionSystem

class DataKey<T> private constructor(val name: String) {
    @Suppress("UNCHECKED_CAST")
    fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?

    companion object {
        private val keys = HashMap<String, DataKey<*>>()

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> create(name: String): DataKey<T> = synchronized(keys) { keys.getOrPut(name) { DataKey<T>(name) } as DataKey<T> }
    }
}
