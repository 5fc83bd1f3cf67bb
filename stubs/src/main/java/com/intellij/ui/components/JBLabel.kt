// Stand-in for the platform's JBLabel: a Swing label.
package com.intellij.ui.components

import javax.swing.Icon
import javax.swing.JLabel

open class JBLabel(icon: Icon? = null) : JLabel(icon) {
    constructor(text: String) : this() {
        this.text = text
    }
}
