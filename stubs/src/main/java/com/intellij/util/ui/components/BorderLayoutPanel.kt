// Stand-in for the platform's BorderLayoutPanel: a Swing panel with a border layout and chained adds.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

open class BorderLayoutPanel : JPanel(BorderLayout()) {
    fun addToTop(component: Component): BorderLayoutPanel = apply { add(component, BorderLayout.NORTH) }

    fun addToCenter(component: Component): BorderLayoutPanel = apply { add(component, BorderLayout.CENTER) }
}
