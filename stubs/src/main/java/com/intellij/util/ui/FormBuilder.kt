// Stand-in for the platform's FormBuilder: a form of labelled rows in a grid.
package com.intellij.util.ui

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class FormBuilder {
    val panel: JPanel = JPanel(GridBagLayout())
    private var row = 0

    private fun constraints(x: Int, width: Int) = GridBagConstraints().apply {
        gridx = x
        gridy = row
        gridwidth = width
        anchor = GridBagConstraints.WEST
        fill = if (x == 1 || width == 2) GridBagConstraints.HORIZONTAL else GridBagConstraints.NONE
        weightx = if (x == 1 || width == 2) 1.0 else 0.0
        insets = Insets(2, 2, 2, 6)
    }

    fun addLabeledComponent(label: String, component: JComponent): FormBuilder = apply {
        panel.add(JLabel(label), constraints(0, 1))
        panel.add(component, constraints(1, 1))
        row++
    }

    /**
     * A plain label here; the platform's FormBuilder shows a tooltip as smaller grey comment text.
     */
    fun addTooltip(text: String): FormBuilder = apply {
        panel.add(JLabel(text), constraints(1, 1))
        row++
    }
}
