// Stand-in for the platform's Messages: dialogs with buttons are real modal Swing message dialogs (JOptionPane), each returning the
// index of the button pressed, -1 when closed; a plain message box is printed and recorded, not shown modally.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import javax.swing.Icon
import javax.swing.JOptionPane
import javax.swing.UIManager

object Messages {
    /** The plain messages shown, as "title: message". */
    @JvmStatic
    val shown: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun showMessageDialog(project: Project?, message: String, title: String, icon: Icon?) {
        shown.add("$title: $message")
        println("[message] $title: $message")
    }

    const val OK = 0
    const val YES = 0
    const val NO = 1
    const val CANCEL = 2

    @JvmStatic
    fun getOkButton(): String = "OK"

    @JvmStatic
    fun getQuestionIcon(): Icon? = UIManager.getIcon("OptionPane.questionIcon")

    @JvmStatic
    fun getWarningIcon(): Icon? = UIManager.getIcon("OptionPane.warningIcon")

    @JvmStatic
    fun getErrorIcon(): Icon? = UIManager.getIcon("OptionPane.errorIcon")

    @JvmStatic
    fun showIdeaMessageDialog(
        project: Project?, message: String?, title: String, options: Array<String>, defaultOptionIndex: Int,
        icon: Icon?, doNotAskOption: Any?,
    ): Int {
        val pane = JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, icon, options, options.getOrNull(defaultOptionIndex))
        pane.createDialog(null, title).apply { isVisible = true }.dispose()
        return options.indexOf(pane.value)
    }

    @JvmStatic
    fun showWarningDialog(message: String, title: String) = showWarningDialog(null, message, title)

    @JvmStatic
    fun showWarningDialog(project: Project?, message: String, title: String) {
        showIdeaMessageDialog(project, message, title, arrayOf(getOkButton()), 0, getWarningIcon(), null)
    }

    @JvmStatic
    fun showErrorDialog(project: Project?, message: String?, title: String) {
        showIdeaMessageDialog(project, message, title, arrayOf(getOkButton()), 0, getErrorIcon(), null)
    }

    /** OK or CANCEL (also when closed). */
    @JvmStatic
    fun showOkCancelDialog(project: Project?, message: String, title: String, okText: String, cancelText: String, icon: Icon?): Int =
        if (showIdeaMessageDialog(project, message, title, arrayOf(okText, cancelText), 0, icon, null) == 0) OK else CANCEL

    /** YES or NO (also when closed). */
    @JvmStatic
    fun showYesNoDialog(message: String, title: String, yesText: String, noText: String, icon: Icon?): Int =
        if (showIdeaMessageDialog(null, message, title, arrayOf(yesText, noText), 0, icon, null) == 0) YES else NO
}
