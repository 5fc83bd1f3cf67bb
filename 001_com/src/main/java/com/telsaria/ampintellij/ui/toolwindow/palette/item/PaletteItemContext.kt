/*
 * Bundles what a palette item action needs: project, file, caret-insertion flag and an editor,
 * which may be null.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette.item

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface PaletteItemContext {

    val project: Project

    val psiFile: PsiFile

    val insertToCaretPosition: Boolean

    val editor: Editor?
}
