// Stand-in for the platform's EditorNotificationPanel: a banner above a file editor with an icon, a text and action links.
package com.intellij.ui

import com.intellij.openapi.fileEditor.FileEditor
import java.awt.FlowLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

@Suppress("UNUSED_PARAMETER")
open class EditorNotificationPanel(fileEditor: FileEditor?, status: Status) : JPanel(FlowLayout(FlowLayout.LEADING)) {
    enum class Status { Info }

    private val label = JLabel().also { add(it) }

    var text: String
        get() = label.text
        set(value) {
            label.text = value
        }

    /** The action links, in the order they were made. */
    val actionLabels: List<JButton> get() = components.filterIsInstance<JButton>()

    fun icon(icon: Icon): EditorNotificationPanel = apply { label.icon = icon }

    fun createActionLabel(text: String, action: Runnable): JButton =
        JButton(text).also {
            it.isBorderPainted = false
            it.isContentAreaFilled = false
            it.addActionListener { action.run() }
            add(it)
        }
}
