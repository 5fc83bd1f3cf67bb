// Stand-in for the platform's DarculaButtonPainter: a plain rounded button border.
package com.intellij.ide.ui.laf.darcula.ui

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Insets
import javax.swing.border.Border

open class DarculaButtonPainter : Border {
    override fun paintBorder(c: Component, g: Graphics, x: Int, y: Int, width: Int, height: Int) {
        g.color = Color.GRAY
        g.drawRoundRect(x, y, width - 1, height - 1, height / 2, height / 2)
    }

    /**
     * Fixed insets here; the platform's scale with the UI.
     */
    override fun getBorderInsets(c: Component): Insets = Insets(3, 3, 3, 3)

    override fun isBorderOpaque(): Boolean = false
}
