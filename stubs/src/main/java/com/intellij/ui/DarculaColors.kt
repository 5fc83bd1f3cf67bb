// Stand-in for the platform's DarculaColors: colours of the dark theme.
package com.intellij.ui

import java.awt.Color

object DarculaColors {
    @JvmField
    val RED = Color(0xC0, 0x50, 0x50)
}
