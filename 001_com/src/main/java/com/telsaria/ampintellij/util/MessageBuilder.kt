/*
 * Builds an IDE message dialog fluently: showIdeaMessageDialog starts a builder with its type set,
 * each setter returns the same builder, and show displays the dialog and runs the action the user
 * picked. Titles and runnables sit in two parallel lists filled together by action, so button i
 * runs runnable i.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DoNotAskOption
import com.intellij.openapi.ui.Messages
import javax.swing.Icon

class MessageBuilder{
    /**
     * lateinit, so show throws if the builder was made with the plain constructor instead of
     * showIdeaMessageDialog.
     */
    private lateinit var type: Type
    private var project: Project? = null
    private var title = ""
    private var message = ""
    private var defaultOptionIndex = 0
    private var icon: Icon? = null
    private var doNotAskOption: DoNotAskOption? = null
    private val actionTitles = mutableListOf<String>()
    private val actions = mutableListOf<Runnable>()

    companion object {
        fun showIdeaMessageDialog() = MessageBuilder().also { it.type = Type.IDEA_MESSAGE }
    }

    fun forProject(project: Project) = this.also { it.project = project }

    fun title(title: String) = this.also { it.title = title }

    fun message(message: String) = this.also { it.message = message }

    fun action(title: String, run: () -> Unit = {}) = this.also {
        actionTitles.add(title)
        actions.add(Runnable(run))
    }

    /**
     * The index counts buttons in the order action was called and is passed to the dialog
     * unchecked.
     */
    fun defaultOptionIndex(index: Int) = this.also { defaultOptionIndex = index }

    fun doNotAskOption(doNotAskOption: DoNotAskOption?) = this.also { it.doNotAskOption = doNotAskOption }

    fun show() {
        when(type){
            Type.IDEA_MESSAGE -> {
                val selectedIndex = Messages.showIdeaMessageDialog(
                    project,
                    message,
                    title,
                    actionTitles.toTypedArray(),
                    defaultOptionIndex,
                    icon,
                    doNotAskOption
                )
                // A closed dialog returns a negative index
                actions.getOrNull(selectedIndex)?.run()
            }
        }
    }

    private enum class Type{
        IDEA_MESSAGE
    }
}
