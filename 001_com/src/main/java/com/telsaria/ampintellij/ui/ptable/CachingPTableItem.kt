/*
 * Table item whose value comes from doGetValue and is cached in a ResettableLazy until
 * invalidateValue resets it, so the next read recomputes it.
 */
package com.telsaria.ampintellij.ui.ptable

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.telsaria.ampintellij.util.ResettableLazy

abstract class CachingPTableItem<V : Any> : PreComputablePTableItem<V>() {

    private val cachedValue: ResettableLazy<V> = precomputeResettable { doGetValue() }

    init {
        registerPreComputation {
            if (this is OptionsTableItem<*>) {
                // For option items the options list is also read during pre-computation.
                options
            }
        }
    }

    abstract fun doGetValue(): V?

    final override val value: V?
        get() = cachedValue.value

    fun invalidateValue() {
        cachedValue.invalidate()
    }

}
