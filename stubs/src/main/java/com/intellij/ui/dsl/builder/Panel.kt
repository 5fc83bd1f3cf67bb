// Stand-in for the platform UI DSL's Panel and panel {}: rows stacked in a grid, built into a DialogPanel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.JPanel

open class Panel internal constructor(parent: UiNode?, private val container: JPanel, private val root: DialogPanel) : UiNode(parent) {
    fun row(label: String? = null, init: Row.() -> Unit): Row {
        val row = Row(this, root)
        label?.let { row.label(it) }
        container.add(row.panel, GridBagConstraints().apply {
            gridx = 0
            gridy = container.componentCount
            weightx = 1.0
            fill = GridBagConstraints.HORIZONTAL
            anchor = GridBagConstraints.WEST
            insets = Insets(2, 0, 2, 0)
        })
        row.init()
        row.update()
        return row
    }

    fun rowsRange(init: Panel.() -> Unit): RowsRange {
        val range = RowsRange(this)
        Panel(range, container, root).init()
        range.update()
        return range
    }

    fun group(title: String, init: Panel.() -> Unit): Row = row {
        // A titled border frames the group here, where the platform's group puts its title on a
        // separator line above its rows.
        val content = JPanel(GridBagLayout()).apply { border = BorderFactory.createTitledBorder(title) }
        Panel(this, content, root).init()
        cell(content).align(AlignX.FILL).resizableColumn()
    }
}

fun panel(init: Panel.() -> Unit): DialogPanel {
    val root = DialogPanel(GridBagLayout())
    Panel(null, root, root).init()
    return root
}
