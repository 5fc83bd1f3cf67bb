// Stand-in for the platform's UIUtil: the Swing-thread helper, colours and insets of the Swing look and feel.
package com.intellij.util.ui

import java.awt.Color
import java.awt.Insets
import javax.swing.SwingUtilities

object UIUtil {
    @JvmStatic
    fun invokeLaterIfNeeded(runnable: Runnable) {
        if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)
    }

    @JvmStatic
    fun isUnderWin10LookAndFeel(): Boolean = false

    @JvmStatic
    fun getLabelSuccessForeground(): Color = Color(0x36, 0x82, 0x47)

    @JvmStatic
    fun getErrorForeground(): Color = Color(0xC7, 0x22, 0x2D)

    @JvmStatic
    fun getRegularPanelInsets(): Insets = Insets(8, 12, 8, 12)
}
