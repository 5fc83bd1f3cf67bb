// Stand-in for the platform's DarculaButtonUI: the basic Swing button look, with the client key that marks a default-styled button.
package com.intellij.ide.ui.laf.darcula.ui

import javax.swing.plaf.basic.BasicButtonUI

open class DarculaButtonUI : BasicButtonUI() {
    companion object {
        @JvmField
        val DEFAULT_STYLE_KEY: String = "JButton.styleDefault"
    }
}
