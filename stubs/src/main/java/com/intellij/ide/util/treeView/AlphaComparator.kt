// Stand-in for the platform's AlphaComparator: orders tree nodes by their names in natural order (numbers by value, case ignored first).
package com.intellij.ide.util.treeView

import com.intellij.openapi.util.text.NaturalComparator

open class AlphaComparator protected constructor() : Comparator<NodeDescriptor<*>> {
    override fun compare(o1: NodeDescriptor<*>, o2: NodeDescriptor<*>): Int =
        nullsFirst(NaturalComparator.INSTANCE).compare(o1.toString(), o2.toString())

    companion object {
        @JvmField
        val INSTANCE = AlphaComparator()
    }
}
