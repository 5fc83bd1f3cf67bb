/*
 * An extension point for designer action providers. getAllActions asks the registered managers,
 * inside a read action, which one accepts the element. It takes that manager's actions and
 * intentions and returns them wrapped so that they carry the element.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

import kotlin.jvm.JvmStatic

abstract class DesignerActionManager {
    abstract fun isAvailable(psiElement: PsiElement): Boolean

    abstract fun getActions(psiElement: PsiElement): List<AnAction>

    abstract fun getIntentions(psiElement: PsiElement): List<IntentionAction>

    /**
     * Returns an empty list when the id is unknown or the registered action is not a
     * DefaultActionGroup.
     */
    protected fun getActionsFromGroup(groupId: String): List<AnAction> {
        val am = ActionManager.getInstance()
        val group = am.getAction(groupId)
        if (group !is DefaultActionGroup) {
            return emptyList()
        }
        return group.getChildren(am).toList()
    }

    companion object {
        val EP = ExtensionPointName.create<DesignerActionManager>("com.telsaria.ampintellij.designerActionManager")

        @JvmStatic
        fun getAllActions(psiElement: PsiElement?): List<AnAction> {
            // A null element yields an empty list, and no read action is taken.
            if (psiElement == null) {
                return emptyList()
            }
            return ReadAction.compute<List<AnAction>, RuntimeException> {
                // Only the first extension whose isAvailable returns true is used, so registration
                // order decides between providers; if none matches, the result is empty.
                EP.getExtensions().firstOrNull { it.isAvailable(psiElement) }?.let { wrapWithPsi(psiElement, it) }
                    ?: emptyList()
            }
        }

        private fun wrapWithPsi(psiElement: PsiElement, designer: DesignerActionManager): List<AnAction> {
            val intentionActionWrappers = designer.getIntentions(psiElement).map { it.wrapToAction(psiElement) }
            val actionsWrappers = designer.getActions(psiElement).withPsi(psiElement)
            // Plain actions come first, followed by intention wrappers, so for example two actions
            // and one intention produce a list of three in that order.
            return actionsWrappers + intentionActionWrappers
        }
    }
}
