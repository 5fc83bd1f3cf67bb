/*
 * Draws a horizontal line, a centered title label, then another line, all on the list background.
 * Each line sits in a vertical box whose top strut of half the label height lowers it to the
 * label's middle. A non-negative horizontalGap adds a strut of that width before each line.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSeparator
import javax.swing.SwingConstants

class TitledSeparator @JvmOverloads constructor(private val initialTitle: String = " ", private val horizontalGap: Int = -1) : JPanel() {

    private val title: JLabel

    private val needHorizontalGap: Boolean
    private val verticalSeparatorOffset: Int

    private fun addSeparator() {
        if (needHorizontalGap) {
            add(Box.createHorizontalStrut(horizontalGap))
        }

        add(createSeparator())
    }

    /**
     * The title is created first because verticalSeparatorOffset reads its height, and both are
     * set before addSeparator builds the lines.
     */
    init {
        this.title = createTitle()
        // With the default -1 no gap is added; with 8 the order is gap, line, label, gap, line.
        needHorizontalGap = horizontalGap >= 0
        // For example, a 16-pixel label gives an 8-pixel strut.
        verticalSeparatorOffset = title.preferredSize.height / 2


        layout = BoxLayout(this, BoxLayout.X_AXIS)
        background = UIUtil.getListBackground()
        border = JBUI.Borders.empty(4, 0)

        addSeparator()
        add(title)
        addSeparator()
    }

    /**
     * Only the text changes; the line offset keeps the height measured at construction.
     */
    fun setTitle(title: String) {
        this.title.text = title
    }


    private fun createSeparator(): JComponent {
        val panel = JPanel()
        panel.background = UIUtil.getListBackground()
        panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
        panel.add(Box.createVerticalStrut(verticalSeparatorOffset))
        panel.add(JSeparator())
        return panel
    }

    private fun createTitle(): JLabel {
        val label = JLabel(initialTitle)
        label.horizontalAlignment = SwingConstants.CENTER
        label.background = UIUtil.getListBackground()
        label.foreground = UIUtil.getLabelInfoForeground()
        label.font = UIUtil.getTitledBorderFont()
        return label
    }
}
