// Stand-in for the platform UI DSL's SegmentedButton: toggle buttons of which one is selected.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.ButtonGroup
import javax.swing.JPanel
import javax.swing.JToggleButton

class SegmentedButton<T> internal constructor(row: Row, private val items: Collection<T>, renderer: ItemPresentation.(T) -> Unit) {
    class ItemPresentation {
        var text: String? = null
    }

    private val buttons = items.map { item -> JToggleButton(ItemPresentation().apply { renderer(item) }.text) }

    init {
        val group = ButtonGroup()
        // Separate toggle buttons in a row stand in for the platform's single segmented control.
        val panel = JPanel(java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0))
        buttons.forEach {
            group.add(it)
            panel.add(it)
        }
        row.cell(panel)
    }

    fun bind(property: ObservableMutableProperty<T>): SegmentedButton<T> = apply {
        fun select(value: T) = buttons.getOrNull(items.indexOf(value))?.let { it.isSelected = true }
        select(property.get())
        property.afterChange { select(it) }
        items.forEachIndexed { index, item -> buttons[index].addActionListener { property.set(item) } }
    }
}
