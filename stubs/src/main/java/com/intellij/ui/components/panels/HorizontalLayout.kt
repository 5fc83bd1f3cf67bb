// Stand-in for the platform's HorizontalLayout: components in a row with a gap.
package com.intellij.ui.components.panels

import java.awt.FlowLayout

class HorizontalLayout(gap: Int) : FlowLayout(LEFT, gap, 0)
