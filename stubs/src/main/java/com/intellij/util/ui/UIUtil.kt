// Stand-in for the platform's UIUtil: the Swing-thread helper that the plug-in calls.
package com.intellij.util.ui

import javax.swing.SwingUtilities

object UIUtil {
    @JvmStatic
    fun invokeLaterIfNeeded(runnable: Runnable) {
        if (SwingUtilities.isEventDispatchThread()) runnable.run() else SwingUtilities.invokeLater(runnable)
    }
}
