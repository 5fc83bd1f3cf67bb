// Stand-in for the Spring plug-in's icons: blank placeholders.
package com.intellij.spring

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object SpringApiIcons {
    object Gutter {
        @JvmField val RequestMapping: Icon = IconLoader.blank(12)
    }
}
