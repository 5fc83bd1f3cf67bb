// Stand-in for the HTTP script plug-in's icons: blank placeholders.
package io.amplicode.connekt.intellij

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object ConnektIcons {
    @JvmField val CONNEKT_SCRIPT_ICON: Icon = IconLoader.blank(16)
}
