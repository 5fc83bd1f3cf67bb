/*
 * Plain holder implementing PaletteItemContext.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiEditorUtil

/**
 * The editor defaults to PsiEditorUtil.findEditor(psiFile) at construction, so it stays fixed for
 * this context and may be null.
 */
class PaletteItemContextImpl(
        override val project: Project,
        override val psiFile: PsiFile,
        override val insertToCaretPosition: Boolean,
        override val editor: Editor? = PsiEditorUtil.findEditor(psiFile)
) : PaletteItemContext {

}
