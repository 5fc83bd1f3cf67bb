/*
 * A Lazy whose computed value can be discarded and computed again.
 */
package com.telsaria.ampintellij.util

class ResettableLazy<T>(private var initializer: () -> T) : Lazy<T> {
    @Volatile
    private var wrap = Wrap()

    override val value: T
        get() = wrap.lazy.value

    override fun isInitialized() = wrap.lazy.isInitialized()
    override fun toString() = wrap.lazy.toString()

    /**
     * Swaps in a fresh Lazy, so the next read runs the initializer again.
     */
    fun invalidate() {
        wrap = Wrap()
    }

    private inner class Wrap {
        val lazy = lazy(initializer)
    }
}
