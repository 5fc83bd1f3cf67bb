/*
 * Modal dialog that shows the given items in a list, with an optional label above it, and returns
 * the chosen item after OK. The items are copied into the list model once, so later changes to the
 * collection are not shown.
 */
package com.telsaria.ampintellij.ui.dialog

import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBList
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.DefaultListModel
import javax.swing.ListCellRenderer

open class ItemSelectionDialog<T>(
    project: Project,
    private val items: Collection<T>,
    title: String = "Select Item",
    private val description: String? = null,
    cellRenderer: ListCellRenderer<T>? = null
) : HDialogWrapper(project) {
    /**
     * Declared above the init block, so it already exists when init() builds the center panel.
     */
    private val selector = JBList(DefaultListModel<T>().apply { addAll(items) })

    init {
        if (cellRenderer != null) {
            selector.cellRenderer = cellRenderer
        }
        setTitle(title)
        init()
    }

    fun getSelectedItem(): T? {
        // With several rows selected, Swing returns the one with the lowest index; with none,
        // null.
        return selector.selectedValue
    }

    override fun createCenterPanel(): BorderLayoutPanel {
        return JBUI.Panels.simplePanel().apply {
            description?.let { addToTop(JBLabel(it)) }
            addToCenter(selector)
        }
    }

    fun showAndGetItem(): T? {
        return if (showAndGet()) {
            getSelectedItem()
        } else {
            null
        }
    }
}
