// Stand-in for the platform's TemplateManager: a started template inserts its text, variables at their values, at the editor's caret.
package com.intellij.codeInsight.template

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

class TemplateManager private constructor(private val project: Project) {

    fun createTemplate(key: String, group: String): Template = Template()

    fun startTemplate(editor: Editor, template: Template) {
        CommandProcessor.getInstance().executeCommand(project, {
            ApplicationManager.getApplication().runWriteAction {
                val offset = editor.caretModel.offset
                editor.document.replaceString(offset, offset, template.expand())
            }
        }, "Insert Template", null)
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): TemplateManager = TemplateManager(project)
    }
}
