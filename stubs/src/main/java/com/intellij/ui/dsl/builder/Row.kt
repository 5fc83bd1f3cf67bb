// Stand-in for the platform UI DSL's Row: cells side by side, left to right.
package com.intellij.ui.dsl.builder

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.gridLayout.UnscaledGapsY
import java.awt.Color
import java.awt.Cursor
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.event.ActionEvent
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.UIManager

class Row internal constructor(parent: Panel, internal val root: DialogPanel) : UiNode(parent) {
    internal val panel = JPanel(GridBagLayout())
    private var column = 0

    init {
        components.add(panel)
        panel.add(JPanel().apply { isOpaque = false }, GridBagConstraints().apply { gridx = 1000; weightx = 0.001 })
    }

    internal fun add(component: JComponent): GridBagConstraints {
        val constraints = GridBagConstraints().apply {
            gridx = column++
            anchor = GridBagConstraints.WEST
            insets = java.awt.Insets(0, 0, 0, 6)
        }
        panel.add(component, constraints)
        return constraints
    }

    fun <T : JComponent> cell(component: T): Cell<T> = Cell(this, component).also { it.update() }

    fun label(text: String): Cell<JLabel> = cell(JBLabel().apply { this.text = text })

    fun icon(icon: Icon): Cell<JLabel> = cell(JBLabel(icon))

    /** HTML text, its links opened in the browser. */
    fun text(text: String): Cell<JEditorPane> = cell(JEditorPane("text/html", text).apply {
        isEditable = false
        isOpaque = false
        border = null
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true)
        font = UIManager.getFont("Label.font")
        addHyperlinkListener { if (it.eventType == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) BrowserUtil.browse(it.description) }
    })

    fun link(text: String, action: (ActionEvent) -> Unit): Cell<JButton> = cell(linkButton(text).apply { addActionListener(action) })

    fun browserLink(text: String, url: String): Cell<JButton> = cell(linkButton(text).apply { addActionListener { BrowserUtil.browse(url) } })

    fun textField(): Cell<JBTextField> = cell(JBTextField().apply { columns = 20 })

    fun button(text: String, action: (ActionEvent) -> Unit): Cell<JButton> = cell(JButton(text).apply { addActionListener(action) })

    fun checkBox(text: String): Cell<JCheckBox> = cell(JCheckBox(text))

    fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> =
        SegmentedButton(this, items, renderer)

    fun panel(init: Panel.() -> Unit): Panel {
        val content = JPanel(GridBagLayout())
        val cell = cell(content)
        return Panel(cell, content, root).apply(init)
    }

    /**
     * The layout is ignored here. In the platform's DSL, PARENT_GRID makes the row's cells share
     * the parent's columns, but each row here is its own grid.
     */
    fun layout(rowLayout: RowLayout): Row = this

    fun customize(customRowGaps: UnscaledGapsY): Row = apply {
        panel.border = BorderFactory.createEmptyBorder(customRowGaps.top, 0, customRowGaps.bottom, 0)
    }

    fun enabled(isEnabled: Boolean): Row = apply { setEnabled(isEnabled) }

    /**
     * A borderless button in a fixed blue stands in for the platform's link component, which takes
     * its colours from the theme.
     */
    private fun linkButton(text: String) = JButton(text).apply {
        isBorderPainted = false
        isContentAreaFilled = false
        foreground = Color(0x2A, 0x6E, 0xBB)
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    }
}
