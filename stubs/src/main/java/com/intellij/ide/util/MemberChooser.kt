// Stand-in for the platform's MemberChooser: a modal Swing dialog that lists class members with check boxes. With no display, or when no
// person answers within the answer time (system property "host.dialog.answerMillis", 10 s by default), it closes with OK and the members
// selected so far.
package com.intellij.ide.util

import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.GraphicsEnvironment
import java.awt.event.AWTEventListener
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.Toolkit
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import javax.swing.Timer

open class MemberChooser<T : PsiElementClassMember<*>>(
    elements: Array<out T>,
    private val allowEmptySelection: Boolean,
    private val allowMultiSelection: Boolean,
    @Suppress("UNUSED_PARAMETER") project: Project,
    private val headerPanel: JComponent?,
    private val optionControls: Array<out JComponent>,
) {
    private val elements = elements.toList()
    private val selected = BooleanArray(elements.size)
    private var answered: Boolean? = null

    var title: String = ""

    fun selectElements(elements: Array<out PsiElementClassMember<*>>) {
        for (i in this.elements.indices) selected[i] = elements.any { it.element == this.elements[i].element }
    }

    /** The members checked when the dialog closed with OK; null when it was cancelled. */
    val selectedElements: List<T>?
        get() = if (answered == false) null else elements.filterIndexed { i, _ -> selected[i] }

    fun showAndGet(): Boolean {
        val ok = if (GraphicsEnvironment.isHeadless()) selectionAllowed() else {
            var result = false
            val show = Runnable { result = showDialog() }
            if (SwingUtilities.isEventDispatchThread()) show.run() else SwingUtilities.invokeAndWait(show)
            result
        }
        answered = ok
        return ok
    }

    private fun selectionAllowed() = allowEmptySelection || selected.any { it }

    private fun showDialog(): Boolean {
        var ok = false
        // The dialog has no owner window here, while the platform's MemberChooser, a
        // DialogWrapper, is parented to the project's window.
        val dialog = JDialog(null as java.awt.Frame?, title, true)
        // Members appear as a flat list of check boxes here, without the platform's tree that
        // groups them under their classes.
        val boxes = elements.mapIndexed { i, element ->
            JCheckBox(element.text, selected[i]).apply {
                addActionListener {
                    if (isSelected && !allowMultiSelection) selected.fill(false)
                    selected[i] = isSelected
                }
            }
        }
        val list = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS); boxes.forEach { add(it) } }
        val close = { accept: Boolean -> if (!accept || selectionAllowed()) { ok = accept; dialog.dispose() } }
        val buttons = JPanel().apply {
            optionControls.forEach { add(it) }
            add(JButton("OK").apply { addActionListener { close(true) } })
            add(JButton("Cancel").apply { addActionListener { close(false) } })
        }
        dialog.contentPane.add(JPanel(BorderLayout()).apply {
            headerPanel?.let { add(it, BorderLayout.NORTH) }
            add(JScrollPane(list), BorderLayout.CENTER)
            add(buttons, BorderLayout.SOUTH)
        })
        val timer = Timer(System.getProperty("host.dialog.answerMillis", "10000").toInt()) { close(selectionAllowed()) }.apply { isRepeats = false }
        val touched = AWTEventListener {
            val answering = it.id == MouseEvent.MOUSE_PRESSED || it.id == KeyEvent.KEY_PRESSED
            if (answering && SwingUtilities.isDescendingFrom(it.source as? java.awt.Component, dialog)) timer.stop()
        }
        Toolkit.getDefaultToolkit().addAWTEventListener(touched, java.awt.AWTEvent.MOUSE_EVENT_MASK or java.awt.AWTEvent.KEY_EVENT_MASK)
        try {
            dialog.pack()
            dialog.setLocationRelativeTo(null)
            timer.start()
            dialog.isVisible = true
        } finally {
            timer.stop()
            Toolkit.getDefaultToolkit().removeAWTEventListener(touched)
        }
        return ok
    }
}
