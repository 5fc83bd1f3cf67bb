// Stand-in for the platform's JBColor: a colour with a dark-theme variant; the host shows the light theme.
package com.intellij.ui

import java.awt.Color

open class JBColor(regular: Color, @Suppress("UNUSED_PARAMETER") dark: Color) : Color(regular.rgb, true)
