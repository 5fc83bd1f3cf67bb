/*
 * Base for editable list tables with add and remove buttons, supplying column types that bind each
 * cell to a mutable Kotlin property of the row object. Integer and string columns edit text and
 * map blank input to a default value, boolean columns use checkbox editing and rendering, and
 * newComboEditor builds a drop-down editor over a fixed list of options.
 */
package com.telsaria.ampintellij.ui

import com.intellij.execution.util.ListTableWithButtons
import com.intellij.ui.BooleanTableCellEditor
import com.intellij.ui.BooleanTableCellRenderer
import com.intellij.ui.components.editors.JBComboBoxTableCellEditorComponent
import com.intellij.util.text.nullize
import com.intellij.util.ui.AbstractTableCellEditor
import com.intellij.util.ui.ColumnInfo
import org.jetbrains.annotations.Nls
import java.awt.Component
import javax.swing.JTable
import kotlin.reflect.KMutableProperty1

abstract class EditorTable<T> : ListTableWithButtons<T>() {

    /**
     * Every cell is editable and no description is given for any element.
     */
    protected abstract class ColumnBase<B>(name: String) : ElementsColumnInfoBase<B>(name) {
        override fun isCellEditable(item: B) = true
        override fun getDescription(element: B): String? = null
    }

    protected abstract class IntegerColumn<B>(
        @Nls(capitalization = Nls.Capitalization.Title) name: String,
        private val prop: KMutableProperty1<B, Int?>,
        private val defaultValue: Int? = null
    ) : ColumnBase<B>(name) {
        override fun valueOf(item: B) = prop.get(item)?.toString() ?: ""

        /**
         * Blank text stores defaultValue and "42" stores 42; text that is not a whole number, such
         * as "4x" or " 42 ", throws NumberFormatException, which is swallowed, so the property
         * keeps its previous value.
         */
        override fun setValue(item: B, value: String?) {
            try {
                prop.set(item, value.nullize(true)?.toInt() ?: defaultValue)
            } catch (ignore: NumberFormatException) {
            }
        }
    }

    protected abstract class StringColumn<B>(
        @Nls(capitalization = Nls.Capitalization.Title) name: String,
        private val prop: KMutableProperty1<B, String?>,
        private val defaultValue: String? = null
    ) : ColumnBase<B>(name) {
        override fun valueOf(item: B) = prop.get(item) ?: ""
        /**
         * Empty or whitespace-only input stores defaultValue, which may itself be null.
         */
        override fun setValue(item: B, value: String?) {
            prop.set(item, value.nullize(true) ?: defaultValue)
        }
    }

    protected abstract class BooleanColumn<B>(
        @Nls(capitalization = Nls.Capitalization.Title) name: String,
        private val prop: KMutableProperty1<B, Boolean>
    ) : ColumnInfo<B, Boolean>(name) {
        override fun isCellEditable(item: B) = true
        override fun valueOf(item: B): Boolean = prop.get(item)
        /**
         * A null value from the editor is stored as false.
         */
        override fun setValue(item: B, value: Boolean?) = prop.set(item, value ?: false)
        override fun getEditor(item: B): BooleanTableCellEditor = BooleanTableCellEditor()
        override fun getRenderer(item: B): BooleanTableCellRenderer = BooleanTableCellRenderer()
    }

    companion object {
        /**
         * The combo is rebuilt on every edit; a null cell value preselects the first option, so
         * editing a null cell with no options fails with an index error.
         */
        fun newComboEditor(vararg options: String): AbstractTableCellEditor {
            return object : AbstractTableCellEditor() {
                private lateinit var myCombo: JBComboBoxTableCellEditorComponent

                /**
                 * Works only after getTableCellEditorComponent has set myCombo; an earlier call
                 * throws because the lateinit property is uninitialized.
                 */
                override fun getCellEditorValue(): Any = myCombo.editorValue

                override fun getTableCellEditorComponent(
                    table: JTable,
                    value: Any?,
                    isSelected: Boolean,
                    row: Int,
                    column: Int
                ): Component {
                    myCombo = JBComboBoxTableCellEditorComponent(table)
                    myCombo.setCell(table, row, column)
                    myCombo.setOptions(*options)
                    myCombo.setDefaultValue(value ?: options[0])
                    return myCombo
                }
            }
        }
    }
}
