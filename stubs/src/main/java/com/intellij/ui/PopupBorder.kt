// Stand-in for the platform's PopupBorder: a line border around a popup window.
package com.intellij.ui

import java.awt.Color
import javax.swing.border.Border
import javax.swing.border.LineBorder

interface PopupBorder : Border {
    object Factory {
        @JvmStatic
        fun create(active: Boolean, windowWithShadow: Boolean): Border = LineBorder(Color.GRAY)
    }
}
