/*
 * Shared helpers for inspector actions. They wrap intentions and actions together with a PSI
 * element, hide wrappers in intention-menu places, detect gutter-icon places, and close the
 * inspector popup stored on an editor.
 */
package com.telsaria.ampintellij.ui.toolwindow.inspector.item

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement

/**
 * An editor stores its open inspector popup under this key; closeInspectorPopupIfNeeded reads it
 * back.
 */
val INSPECTOR_POPUP: Key<JBPopup> = Key.create("InspectorPopupIntention.popupComponent")

fun IntentionAction.wrapToAction(psiElement: PsiElement? = null): IntentionActionWrapper {
    // An icon is taken only when the intention implements Iconable; otherwise it is null.
    return IntentionActionWrapper(this, (this as? Iconable)?.getIcon(Iconable.ICON_FLAG_VISIBILITY), psiElement)
}

fun Collection<AnAction>.withPsi(psiElement: PsiElement): List<AnAction> {
    // Separators pass through unwrapped so the grouping stays intact; every other action gets its
    // own wrapper bound to the same element.
    return map { if (it is Separator) it else ActionWithContextWrapper(psiElement, it) }
}

/**
 * This is the lazy variant: each wrapper is created only when the sequence is iterated.
 */
fun Sequence<AnAction>.withPsi(psiElement: PsiElement): Sequence<AnAction> {
    return map { if (it is Separator) it else ActionWithContextWrapper(psiElement, it) }
}

internal fun checkDuplicateActions(e: AnActionEvent) {
    // This matches both the "IntentionMenu" place itself and its action-group popup place.
    if (e.isActionInPlace("IntentionMenu")) {
        e.presentation.setEnabledAndVisible(false)
    }
}

private fun AnActionEvent.isActionInPlace(place: String) =
    this.place == place || this.place == ActionPlaces.getActionGroupPopupPlace(place)

fun AnActionEvent.isFromGutterIcon() =
        isActionInPlace("ICON_NAVIGATION_SECONDARY_BUTTON") ||
                isActionInPlace("ICON_NAVIGATION")

/**
 * If the editor is null or has no stored popup, nothing happens.
 */
internal fun closeInspectorPopupIfNeeded(editor: Editor?) {
    val inspectorPopup = editor?.getUserData(INSPECTOR_POPUP)
    inspectorPopup?.cancel()
}
