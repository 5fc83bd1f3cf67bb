// Stand-in for the platform UI DSL's Cell: one component of a row, with its comment, validations and bindings.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.ui.ValidationInfo
import java.awt.Color
import java.awt.GridBagConstraints
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

class Cell<out T : JComponent> internal constructor(private val row: Row, val component: T) : UiNode(row) {
    private val constraints: GridBagConstraints = row.add(component)

    init {
        components.add(component)
    }

    private fun relayout() {
        (row.panel.layout as java.awt.GridBagLayout).setConstraints(component, constraints)
        row.panel.revalidate()
    }

    fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

    fun align(align: Align): Cell<T> = apply {
        constraints.fill = if (align == AlignX.FILL) GridBagConstraints.HORIZONTAL else GridBagConstraints.NONE
        constraints.anchor = if (align == AlignX.CENTER) GridBagConstraints.CENTER else GridBagConstraints.WEST
        relayout()
    }

    fun resizableColumn(): Cell<T> = apply {
        constraints.weightx = 1.0
        relayout()
    }

    fun comment(text: String): Cell<T> = apply {
        val label = JLabel(text).apply { foreground = Color.GRAY }
        row.add(label)
        components.add(label)
        update()
    }

    fun visible(isVisible: Boolean): Cell<T> = apply { setVisible(isVisible) }

    /** An error shown when the dialog is applied while [condition] holds for the component. */
    fun errorOnApply(message: String, condition: (T) -> Boolean): Cell<T> = apply {
        row.root.registerValidation { if (condition(component)) ValidationInfo(message, component) else null }
    }
}

/** Binds the text to [property] both ways, as the user types and as the property changes. */
fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
    component.text = property.get()
    property.afterChange { if (component.text != it) component.text = it }
    component.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = property.set(component.text)
        override fun removeUpdate(e: DocumentEvent) = property.set(component.text)
        override fun changedUpdate(e: DocumentEvent) = property.set(component.text)
    })
}

/** Binds the selection to [property] both ways. */
fun <T : AbstractButton> Cell<T>.bindSelected(property: ObservableMutableProperty<Boolean>): Cell<T> = apply {
    component.isSelected = property.get()
    property.afterChange { component.isSelected = it }
    component.addItemListener { property.set(component.isSelected) }
}
