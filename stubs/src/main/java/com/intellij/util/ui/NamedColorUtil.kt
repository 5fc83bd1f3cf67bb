// Stand-in for the platform's NamedColorUtil: named colours of the look and feel.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager

object NamedColorUtil {
    @JvmStatic
    fun getInactiveTextColor(): Color = UIManager.getColor("Label.disabledForeground") ?: Color.GRAY
}
