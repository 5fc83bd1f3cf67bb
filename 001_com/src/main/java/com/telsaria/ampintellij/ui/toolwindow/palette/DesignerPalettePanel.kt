/*
 * Contract for a palette panel: whether it has content for a file, refreshing that content, and
 * its Swing component.
 */
package com.telsaria.ampintellij.ui.toolwindow.palette

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import javax.swing.JComponent

interface DesignerPalettePanel {

    /**
     * Callers must hold a read lock.
     */
    @RequiresReadLock
    fun isContentAvailable(file: PsiFile): Boolean

    fun updateContent(editor: EditorEx?, psiFile: PsiFile)

    fun getComponent(): JComponent
}
