// Stand-in for the platform's CodeInsightActionHandler: what a code-insight action (Generate …) runs on an editor and its file.
package com.intellij.codeInsight

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface CodeInsightActionHandler {
    fun invoke(project: Project, editor: Editor, file: PsiFile)

    fun startInWriteAction(): Boolean = true
}
