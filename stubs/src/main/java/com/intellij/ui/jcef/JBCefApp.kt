// Stand-in for the platform's JBCefApp: the embedded browser is supported wherever a display can show the stand-in's Swing renderer.
package com.intellij.ui.jcef

import java.awt.GraphicsEnvironment

object JBCefApp {
    @JvmStatic
    fun isSupported(): Boolean = !GraphicsEnvironment.isHeadless()
}
