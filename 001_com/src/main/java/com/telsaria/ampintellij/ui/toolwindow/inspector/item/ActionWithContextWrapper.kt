/*
 * Wraps an ordinary action so that both its update and its execution see a data context built from
 * a stored PSI element and the currently selected editor. Each entry point builds a fresh
 * PsiElementPointerDataContext on top of the incoming event's context, then hands off to the
 * delegate. Before execution, any inspector popup stored on the editor is closed. After the
 * delegate's update, the shared duplicate check can hide the action in intention menus, and a
 * designer-specific name can replace the text.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.ActionWithDelegate
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

class ActionWithContextWrapper(
    psiElement: PsiElement, val action: AnAction
) : AnAction({ action.templatePresentation.text }, action.templatePresentation.icon), ActionWithDelegate<AnAction> {

    // A smart pointer keeps tracking the element across PSI changes; if the element is
    // invalidated, the pointer resolves to null.
    val pointer: SmartPsiElementPointer<PsiElement> = SmartPointerManager.createPointer(psiElement)

    override fun actionPerformed(e: AnActionEvent) {
        // Without a project, the call returns before anything is closed or invoked.
        val project = e.project ?: return
        val editor = FileEditorManager.getInstance(project).selectedTextEditor
        val contextWrapper = PsiElementPointerDataContext(e.dataContext, pointer, editor)
        // The popup is closed before the delegate runs, and this happens whether or not the
        // delegate succeeds.
        closeInspectorPopupIfNeeded(editor)
        ActionUtil.invokeAction(
            action, contextWrapper, e.place, e.inputEvent, null
        )
    }

    override fun update(e: AnActionEvent) {
        val project = e.project ?: return
        val editor = FileEditorManager.getInstance(project).selectedTextEditor
        val contextWrapper = PsiElementPointerDataContext(e.dataContext, pointer, editor)
        // The delegate updates a new event that shares e.presentation, so whatever enabled state
        // or text it sets lands on this wrapper's own presentation.
        action.update(
            AnActionEvent(
                e.inputEvent,
                contextWrapper,
                e.place,
                e.presentation,
                e.actionManager,
                e.modifiers
            )
        )
        // This runs after the delegate's update, so hiding in the intention menu overrides
        // whatever the delegate decided.
        checkDuplicateActions(e)
        if (action is AmplicodeDesignerActionPresentation) {
            e.presentation.text = action.specificPresentableName
        }
    }

    // Because of BGT, the delegate's update is also called on a background thread.
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun getDelegate(): AnAction = action
}
