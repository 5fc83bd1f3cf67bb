// Stand-in for the platform's IconLoader: the plug-in's icon files are not shipped, so each icon is a blank placeholder.
package com.intellij.openapi.util

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object IconLoader {
    @JvmStatic
    fun getIcon(path: String, aClass: Class<*>): Icon =
        blank(Regex("_(\\d+)_\\d+\\.").find(path)?.groupValues?.get(1)?.toInt() ?: 16)

    fun blank(size: Int): Icon = object : Icon {
        override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
        override fun getIconWidth() = size
        override fun getIconHeight() = size
    }
}
