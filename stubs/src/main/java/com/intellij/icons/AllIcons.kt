// Stand-in for the platform's AllIcons: the icons the plug-in uses, taken from the Swing look and feel (blank when it has none).
package com.intellij.icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon
import javax.swing.UIManager

object AllIcons {
    object General {
        @JvmField val WarningDialog: Icon = UIManager.getIcon("OptionPane.warningIcon") ?: IconLoader.blank(32)
        @JvmField val GearPlain: Icon = IconLoader.blank(16)
    }
}
