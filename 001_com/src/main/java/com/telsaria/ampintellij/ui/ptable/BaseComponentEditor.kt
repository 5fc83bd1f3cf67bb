/*
 * Base Swing cell editor for property-table items that remembers the item, table and row being
 * edited. The table calls getTableCellEditorComponent, which stores these and returns the editor
 * component. stopCellEditing runs the stopEditing hook, then commits through the superclass,
 * falling back to cancel on any throwable.
 */
package com.telsaria.ampintellij.ui.ptable

import java.awt.Component

import javax.swing.JTable

import kotlin.jvm.JvmField

abstract class BaseComponentEditor<P : PTableItem<*>> : PTableComponentEditor<P>() {

    @JvmField
    protected var myPropertyItem: P? = null

    protected var myTable: JTable? = null
    protected var myRow: Int = 0
    open fun stopEditing(newValue: Any?) {
        stopCellEditing()
    }

    override fun stopEditing() {
    }

    /**
     * Commits through the superclass without running the stopEditing hook; a failure cancels
     * instead.
     */
    open fun stopCellEditingWithoutCommit() {
        if (myTable != null) {
            try {
                super.stopCellEditing()
            } catch (t: Throwable) {
                cancelCellEditing()
            }
        }
    }

    override fun getProperty(): P? {
        return myPropertyItem
    }

    override fun setProperty(propertyItem: P) {
        myPropertyItem = propertyItem
    }

    override fun getTableCellEditorComponent(table: JTable, value: Any, isSelected: Boolean, row: Int, column: Int): Component {
        setProperty(value as P)
        startCellEditing(table, row)
        return component
    }

    protected open fun startCellEditing(table: JTable, row: Int) {
        myTable = table
        myRow = row
    }

    override fun getCellEditorValue(): Any? {
        return value
    }

    override fun stopCellEditing(): Boolean {
        if (myTable != null) {
            stopEditing()
            try {
                super.stopCellEditing()
            } catch (t: Throwable) {
                cancelCellEditing()
                return false
            }
            // Clearing the table makes further stop calls no-ops that return true; -1 marks that
            // no row is being edited.
            myTable = null
            myRow = -1
        }
        return true
    }

    override fun dispose() {
    }

}
