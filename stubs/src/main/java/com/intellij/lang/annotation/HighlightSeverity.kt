// Stand-in for the platform's HighlightSeverity: the named severity levels of annotations.
package com.intellij.lang.annotation

class HighlightSeverity private constructor(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField
        val WARNING = HighlightSeverity("WARNING")
    }
}
