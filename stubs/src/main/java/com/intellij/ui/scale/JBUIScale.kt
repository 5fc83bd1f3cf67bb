// Stand-in for the platform's JBUIScale: the UI scale is 1 here.
package com.intellij.ui.scale

object JBUIScale {
    @JvmStatic
    fun scale(size: Int): Int = size
}
