// Stand-in for the platform's JBEmptyBorder: an empty border of the given insets.
package com.intellij.util.ui

import java.awt.Insets
import javax.swing.border.EmptyBorder

class JBEmptyBorder(insets: Insets) : EmptyBorder(insets)
