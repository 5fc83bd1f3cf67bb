// Stand-in for the platform's DeleteHandler: deletes PSI elements in a write action, without the IDE's confirmation dialog.
package com.intellij.ide.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

object DeleteHandler {
    @JvmStatic
    fun shouldEnableDeleteAction(elements: Array<PsiElement>?): Boolean =
        !elements.isNullOrEmpty() && elements.all { it.isValid && it.isWritable }

    @JvmStatic
    fun deletePsiElement(elements: Array<PsiElement>, project: Project) {
        ApplicationManager.getApplication().runWriteAction { elements.filter { it.isValid }.forEach(PsiElement::delete) }
    }
}
