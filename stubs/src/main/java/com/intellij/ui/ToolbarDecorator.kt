// Stand-in for the platform's ToolbarDecorator: a table in a scroll pane with an Add/Remove toolbar; Remove needs a selected row.
package com.intellij.ui

import com.intellij.openapi.actionSystem.ActionToolbarPosition
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable

class ToolbarDecorator private constructor(private val table: JTable) {
    private var addAction: Runnable? = null
    private var removeAction: Runnable? = null
    private var position = ActionToolbarPosition.TOP

    fun setAddAction(action: Runnable): ToolbarDecorator = apply { addAction = action }

    fun setRemoveAction(action: Runnable): ToolbarDecorator = apply { removeAction = action }

    fun setToolbarPosition(position: ActionToolbarPosition): ToolbarDecorator = apply { this.position = position }

    fun createPanel(): JPanel {
        val toolbar = JPanel(FlowLayout(FlowLayout.LEFT, 2, 2))
        // Add and Remove are plain text buttons here, where the platform's decorator shows icon
        // actions in an action toolbar.
        addAction?.let { action -> toolbar.add(JButton("Add").apply { addActionListener { action.run() } }) }
        removeAction?.let { action ->
            val remove = JButton("Remove").apply { addActionListener { action.run() } }
            remove.isEnabled = false
            table.selectionModel.addListSelectionListener { remove.isEnabled = table.selectedRow >= 0 }
            toolbar.add(remove)
        }
        return JPanel(BorderLayout()).apply {
            add(toolbar, when (position) { ActionToolbarPosition.TOP -> BorderLayout.NORTH })
            add(JScrollPane(table), BorderLayout.CENTER)
        }
    }

    companion object {
        @JvmStatic
        fun createDecorator(table: JTable): ToolbarDecorator = ToolbarDecorator(table)
    }
}
