// Stand-in for the platform's JBFont: header fonts derived from the label font.
package com.intellij.util.ui

import java.awt.Font
import javax.swing.UIManager

object JBFont {
    @JvmStatic
    fun h4(): Font = (UIManager.getFont("Label.font") ?: Font(Font.DIALOG, Font.PLAIN, 12)).let { it.deriveFont(Font.BOLD, it.size2D + 1) }
}
