/*
 * Adapts an IntentionAction to the action system. Availability and invocation are checked against
 * the selected text editor and the PSI file behind it. When the action is triggered from a gutter
 * icon, the caret first moves to the stored element, and any inspector popup is closed before the
 * intention runs.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.ActionWithDelegate
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager

import javax.swing.Icon

class IntentionActionWrapper(
    private val intentionAction: IntentionAction,
    icon: Icon? = null,
    psiElement: PsiElement? = null,
) : AnAction({ intentionAction.text }, icon), ActionWithDelegate<IntentionAction> {
    // The pointer is null when the wrapper was created without an element.
    val pointer = psiElement?.let { SmartPointerManager.createPointer(it) }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        // Without a selected text editor, the intention is not invoked.
        val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
        // A file is resolved only for an EditorImpl; for any other editor, null is passed as the
        // file.
        val virtualFile = (editor as? EditorImpl)?.virtualFile
        val file = virtualFile?.let { PsiManager.getInstance(project).findFile(it) }

        if (e.isFromGutterIcon()) {
            // The caret moves to the element's text offset so that the intention acts at that
            // position; this is skipped if there is no pointer or the element is gone.
            pointer?.element?.let { editor.caretModel.moveToOffset(it.textOffset) }
        }

        closeInspectorPopupIfNeeded(editor)
        intentionAction.invoke(project, editor, file)
    }

    override fun update(e: AnActionEvent) {
        // If there is no project or no editor, the early returns leave the presentation as
        // super.update set it.
        super.update(e)
        val project = e.project ?: return
        val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
        val virtualFile = (editor as? EditorImpl)?.virtualFile
        val file = virtualFile?.let { PsiManager.getInstance(project).findFile(it) }
        e.presentation.setEnabledAndVisible(intentionAction.isAvailable(project, editor, file))
        // This runs after the availability check, so in intention-menu places the action is hidden
        // even when the intention is available.
        checkDuplicateActions(e)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun getDelegate(): IntentionAction = intentionAction
}
