/*
 * Declares what an inspector panel provides: refreshing from an editor that may be null, exposing
 * its Swing component and focus target, and reporting per-file availability.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock

import javax.swing.JComponent

interface DesignerInspectorPanel {
    fun updateContent(editor: EditorEx?)
    fun getComponent(): JComponent
    fun getFocusComponent(): JComponent?

    @RequiresReadLock
    fun isContentAvailable(file: PsiFile): Boolean

    fun isAvailableToolWindowOnlyByFile(file: PsiFile): Boolean
}
