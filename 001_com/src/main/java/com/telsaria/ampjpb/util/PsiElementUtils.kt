package com.telsaria.ampjpb.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

/** The module the element lies in, if any. */
fun PsiElement.module(): Module? = ModuleUtilCore.findModuleForPsiElement(this)

/** The editor last opened on the element's file in its project, or null when none is open. */
fun findExistingEditor(element: PsiElement): Editor? {
    val file = element.containingFile?.virtualFile ?: return null
    return EditorFactory.getInstance().allEditors.lastOrNull { it.project == element.project && (it as? EditorImpl)?.virtualFile == file }
}
