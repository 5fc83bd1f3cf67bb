/*
 * Renders a property-table cell with the same single-row panel layout as the editor; the panel is
 * built once at construction and returned for every cell. It runs the base renderer first, then
 * copies this renderer's resulting foreground and background onto the panel, and
 * customizeCellRenderer adds nothing.
 */
package com.telsaria.ampintellij.ui.ptable

import com.telsaria.ampintellij.ui.toolwindow.inspector.prop.sdrenderer.PropertyRenderer
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable

class CustomPTableRenderer<T : JComponent>(
        vararg buttons: JComponent,
        createCell: Row.() -> Cell<out T>
) : PropertyRenderer() {

    private val myPanel = CustomPTableEditor.createPanel(*buttons.filterNotNull().toTypedArray(), createCell = createCell).first

    override fun getTableCellRendererComponent(table: JTable, value: Any, isSelected: Boolean, hasFocus: Boolean, row: Int, col: Int): Component {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col)
        myPanel.foreground = foreground
        myPanel.background = background
        return myPanel
    }

    override fun customizeCellRenderer(table: PTable, item: PTableItem<*>, selected: Boolean, hasFocus: Boolean, row: Int, column: Int) {}
}
