// Stand-in for the platform's ActionToolbar: the toolbar's default button size.
package com.intellij.openapi.actionSystem

import java.awt.Dimension

interface ActionToolbar {
    companion object {
        @JvmField
        val DEFAULT_MINIMUM_BUTTON_SIZE: Dimension = Dimension(22, 22)
    }
}
