// Stand-in for the platform's Presentation: text, icon and visibility of an action.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

class Presentation(var text: String? = null) {
    var icon: Icon? = null
    var isVisible: Boolean = true
        private set
    var isEnabled: Boolean = true
        private set
    var isEnabledAndVisible: Boolean
        get() = isEnabled && isVisible
        @JvmName("setEnabledAndVisibleValue") set(value) {
            isEnabled = value
            isVisible = value
        }

    /** The platform's Java setter, as Kotlin callers of the platform call it too. */
    fun setEnabledAndVisible(value: Boolean) {
        isEnabledAndVisible = value
    }

    fun clone(): Presentation = Presentation(text).also {
        it.icon = icon
        it.isVisible = isVisible
        it.isEnabled = isEnabled
    }
}
