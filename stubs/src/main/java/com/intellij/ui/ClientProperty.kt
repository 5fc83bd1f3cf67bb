// Stand-in for the platform's ClientProperty: client properties of Swing components.
package com.intellij.ui

import javax.swing.JComponent

object ClientProperty {
    @JvmStatic
    fun put(component: JComponent, key: Any, value: Any?) = component.putClientProperty(key, value)
}
