// Stand-in for the platform's JBUI: scaled sizes and insets (the UI scale is 1 here).
package com.intellij.util.ui

import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Insets

object JBUI {
    @JvmStatic
    fun scale(size: Int): Int = size

    @JvmStatic
    fun insetsTop(top: Int): Insets = Insets(top, 0, 0, 0)

    object Panels {
        @JvmStatic
        fun simplePanel(): BorderLayoutPanel = BorderLayoutPanel()
    }
}
