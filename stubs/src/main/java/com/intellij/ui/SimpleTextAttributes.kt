// Stand-in for the platform's SimpleTextAttributes: the font style and colour of a text fragment.
package com.intellij.ui

import java.awt.Color
import java.awt.Font

class SimpleTextAttributes(val style: Int, val fgColor: Color?) {
    companion object {
        @JvmField
        val GRAYED_ITALIC_ATTRIBUTES = SimpleTextAttributes(Font.ITALIC, Color.GRAY)
    }
}
