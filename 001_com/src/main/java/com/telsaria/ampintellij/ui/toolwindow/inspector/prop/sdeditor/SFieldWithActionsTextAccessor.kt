/*
 * Wraps a text component in SFieldWithActions, adding a button per given action and forwarding
 * TextAccessor calls to the wrapped field.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdeditor

import com.telsaria.ampintellij.util.swing.SFieldWithActions
import com.intellij.ui.TextAccessor
import com.intellij.util.ui.JBDimension
import java.awt.Dimension
import javax.swing.JComponent

open class SFieldWithActionsTextAccessor<T>(
    field: T,
    vararg fieldActions: SFieldWithActions.FieldAction
) :
    SFieldWithActions<T>(field) , TextAccessor where T: JComponent, T: TextAccessor {

    init {
        for ((i, action) in fieldActions.withIndex()) {
            // The flag is true only for the final action in the list.
            addAction(action, i == fieldActions.size - 1)
        }
        getField().border = null
        border = null
    }

    override fun getText(): String {
        return getField().text
    }

    override fun setText(text: String?) {
        // Null becomes an empty string, so the wrapped field never receives null.
        getField().text = text ?: ""
    }

    override fun getButtonMinimumSize(): Dimension {
        return JBDimension(16, 16)
    }
}
