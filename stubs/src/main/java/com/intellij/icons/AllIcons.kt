// Stand-in for the platform's icon set: blank placeholder icons under the names the code uses.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object AllIcons {
    object FileTypes {
        @JvmField val Text: Icon = BlankIcon
    }

    object Nodes {
        @JvmField val Method: Icon = BlankIcon
        @JvmField val Undeploy: Icon = BlankIcon
    }

    private object BlankIcon : Icon {
        override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
        override fun getIconWidth(): Int = 16
        override fun getIconHeight(): Int = 16
    }
}
