// Stand-in for the platform's icon set: the icons the plug-in uses, taken from the Swing look and feel where it has one, else blank placeholders.
package com.intellij.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon
import javax.swing.UIManager

object AllIcons {
    object General {
        @JvmField val WarningDialog: Icon = UIManager.getIcon("OptionPane.warningIcon") ?: IconLoader.blank(32)
        @JvmField val GearPlain: Icon = IconLoader.blank(16)
    }

    object FileTypes {
        @JvmField val Text: Icon = IconLoader.blank(16)
    }

    object Nodes {
        @JvmField val Method: Icon = IconLoader.blank(16)
        @JvmField val Undeploy: Icon = IconLoader.blank(16)
    }
}
