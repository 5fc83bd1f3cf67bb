/*
 * A generic dialog for editing a list of items as a table, which subclasses extend by supplying
 * the column metadata, a factory for new rows and the validation rules. The table model is seeded
 * with the given items, and the table gets an add/remove toolbar above it. The dialog wrapper
 * builds the centre panel from that toolbar-decorated table. Pressing OK commits a pending text
 * edit and then starts validation, and callers read the edited list back through resultItems.
 */
package com.telsaria.ampintellij.ui.dialog

import com.telsaria.ampintellij.ui.ValidationSupport
import com.telsaria.ampintellij.util.swing.JpbAbstractTableModel
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.TableUtil
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextField

abstract class TableDialog<T>(project: Project,
                              items: List<T>,
                              title: String)
    : HDialogWrapper(project) {

    /**
     * Validation checks rows through doValidation, shows messages with setErrorText and is tied to
     * the dialog's disposable.
     */
    private val validationSupport = ValidationSupport(this::doValidation, this::setErrorText, disposable)

    protected val model: JpbAbstractTableModel<T> = object : JpbAbstractTableModel<T>(items) {
        init {
            init()
        }

        override fun createColumnMetaInfo(): List<ColumnMetaInfo<T, *>> = this@TableDialog.createColumnMetaInfo()
    }

    protected val table: JBTable by lazy {
        JBTable(model).apply {
            rowHeight = JBUI.scale(32)
        }
    }

    private val decoratedTable: JPanel by lazy {
        with(ToolbarDecorator.createDecorator(table)) {
            setAddAction {
                val selectedRow = table.selectedRow
                // Stopping the active editor commits its value before rows shift. With row 2
                // selected, the new row goes in at index 3 and is selected; with nothing selected,
                // it is appended at the end.
                table.cellEditor?.stopCellEditing()
                if (selectedRow >= 0) {
                    model.addRow(selectedRow + 1, newValue()!!)
                    TableUtil.selectRows(table, intArrayOf(selectedRow + 1))
                } else {
                    model.addRow(newValue()!!)
                    TableUtil.selectRows(table, intArrayOf(model.data.size - 1))
                }
            }

            setRemoveAction {
                val selectedRow = table.selectedRow
                table.removeEditor()
                table.clearSelection()
                model.removeRow(selectedRow)
                // After a removal this keeps the same index selected if a row has moved into it,
                // otherwise it selects the previous row. For example, removing index 2 of three
                // rows leaves two rows, so index 1 is selected.
                if (model.data.isNotEmpty()) {
                    if (model.data.size > selectedRow) {
                        TableUtil.selectRows(table, intArrayOf(selectedRow))
                    } else {
                        TableUtil.selectRows(table, intArrayOf(selectedRow - 1))
                    }
                }
            }
            setToolbarPosition(ActionToolbarPosition.TOP)
            createPanel()
        }
    }

    private val centerPanel: JPanel by lazy {
        JPanel(BorderLayout()).apply {
            add(decoratedTable, BorderLayout.CENTER)
            preferredSize = Dimension(500, 180)
            minimumSize = preferredSize
        }
    }

    init {
        // The property initializers above run before this block, so the model exists when the
        // wrapper builds its UI.
        super.init()
        super.setTitle(title)
    }

    protected abstract fun createColumnMetaInfo(): List<JpbAbstractTableModel.ColumnMetaInfo<T, *>>

    protected abstract fun newValue(): T

    override fun createCenterPanel(): JComponent {
        return centerPanel
    }

    val resultItems: List<T>
        get() = model.data

    protected abstract fun validateAll(): List<ValidationInfo>

    private fun doValidation(): List<ValidationInfo> {
        val result = validateAll()
        // Once every check passes, validation is stopped so it does not keep running.
        if (result.isEmpty()) {
            validationSupport.stopValidation()
        }
        return result
    }

    override fun doOKAction() {
        // Commit the value of a cell that is still being edited
        val editorComponent = table.editorComponent
        if (editorComponent is JTextField) {
            // Only a text-field editor's content is written into the selected cell here.
            model.setValueAt(editorComponent.text, table.selectedRow, table.selectedColumn)
        }
        validationSupport.startValidation()
        // If there are errors, the dialog stays open.
        if (validationSupport.hasErrors()) {
            return
        }
        super.doOKAction()
    }
}
