// Stand-in for the platform's HighlightSeverity: the named severity levels of annotations.
package com.intellij.lang.annotation

class HighlightSeverity(val myName: String, val myVal: Int) {
    override fun toString(): String = myName

    companion object {
        @JvmField
        val WARNING = HighlightSeverity("WARNING", 300)
    }
}
