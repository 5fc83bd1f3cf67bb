// Stand-in for the platform's AlphaComparator: orders tree nodes by their names, ignoring case.
package com.intellij.ide.util.treeView

open class AlphaComparator protected constructor() : Comparator<NodeDescriptor<*>> {
    override fun compare(o1: NodeDescriptor<*>, o2: NodeDescriptor<*>): Int =
        nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(o1.toString(), o2.toString())

    companion object {
        @JvmField
        val INSTANCE = AlphaComparator()
    }
}
