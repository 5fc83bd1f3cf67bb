package com.telsaria.ampintellij.ui.dialog

import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import javax.swing.plaf.ComponentUI

/**
 * The look of the dialog's icon-only settings button; HDialogWrapper sets its icon, border and size.
 */
class ConfigureButtonUI : DarculaButtonUI() {
    companion object {
        @JvmStatic
        fun createUI(): ComponentUI = ConfigureButtonUI()
    }
}
