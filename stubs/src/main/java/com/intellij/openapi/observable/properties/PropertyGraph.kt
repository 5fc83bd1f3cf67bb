// Stand-in for the platform's PropertyGraph: creates properties that tell their listeners each change of value.
package com.intellij.openapi.observable.properties

class PropertyGraph {
    fun <T> property(initial: T): GraphProperty<T> = object : GraphProperty<T> {
        private var value = initial
        private val listeners = ArrayList<(T) -> Unit>()

        override fun get(): T = value

        override fun set(value: T) {
            if (this.value == value) return
            this.value = value
            listeners.toList().forEach { it(value) }
        }

        override fun afterChange(listener: (T) -> Unit) {
            listeners.add(listener)
        }
    }
}
