/*
 * Renders a boolean property cell in the inspector table as a check box, reusing one check box
 * whose state is reset for each cell drawn.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdrenderer

import com.telsaria.ampintellij.ui.ptable.PTable
import com.telsaria.ampintellij.ui.ptable.PTableItem
import com.intellij.ui.components.JBCheckBox
import java.awt.BorderLayout

class BooleanRenderer : PropertyRenderer() {

    val checkBox = JBCheckBox().also {
        contentPanel.add(it, BorderLayout.BEFORE_LINE_BEGINS)
    }

    override fun customizeCellRenderer(table: PTable, item: PTableItem<*>,
                                       selected: Boolean, hasFocus: Boolean,
                                       row: Int, column: Int) {
        // Only Boolean.TRUE checks the box; null or any other value leaves it unchecked.
        val propValue = item.value as Any?
        checkBox.isSelected = java.lang.Boolean.TRUE == propValue
        checkBox.isEnabled = item.isEditable(1)
    }

}
