/*
 * Builds clickable inlay presentations out of a base presentation. A button-filtered press wrapper
 * is combined with the factory's reference styling, a hover swap and a hand cursor, so the styled,
 * clickable form appears only while the pointer is over the inlay.
 */
@file:JvmName("OnPressedPresentationKt")

package com.telsaria.ampintellij.ui.editor.presentation

import com.intellij.codeInsight.hints.InlayPresentationFactory
import com.intellij.codeInsight.hints.presentation.ChangeOnHoverPresentation
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.MouseButton
import com.intellij.codeInsight.hints.presentation.PresentationFactory
import com.intellij.codeInsight.hints.presentation.WithCursorOnHoverPresentation
import com.intellij.codeInsight.hints.presentation.mouseButton
import com.intellij.openapi.editor.Editor
import java.awt.Cursor
import java.awt.Point
import java.awt.event.MouseEvent
import java.util.EnumSet

fun onPressed(
    base: InlayPresentation,
    buttons: EnumSet<MouseButton>,
    onClick: (MouseEvent, Point) -> Unit
): OnPressedPresentation {
    // Events whose button is not in the set are dropped. With buttons {Left, Middle}, a right
    // press never reaches onClick.
    return OnPressedPresentation(base) { event, point ->
        when (event.mouseButton) {
            in buttons -> onClick(event, point)
            else -> {}
        }
    }
}

fun PresentationFactory.onPressed(
    editor: Editor,
    base: InlayPresentation,
    clickListener: InlayPresentationFactory.ClickListener
): InlayPresentation {
    // The hovered form is the reference-styled base wrapped for Left and Middle presses.
    // ChangeOnHoverPresentation shows the unstyled base otherwise, so presses only trigger the
    // listener while hovered. The outer wrapper switches the editor cursor to a hand on hover.
    return onPressed(withReferenceAttributes(base), EnumSet.of(MouseButton.Left, MouseButton.Middle), clickListener::onClick)
        .let { hoveredPresentation -> ChangeOnHoverPresentation(base, { hoveredPresentation }) }
        .let { WithCursorOnHoverPresentation(it, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), editor) }
}

fun PresentationFactory.onClick(
    editor: Editor,
    base: InlayPresentation,
    buttons: EnumSet<MouseButton> = EnumSet.of(MouseButton.Left),
    clickListener: InlayPresentationFactory.ClickListener
): InlayPresentation {
    // Same hover and cursor layering as onPressed, but the action comes from the factory's own
    // onClick, which defaults to the left button only.
    return onClick(withReferenceAttributes(base), buttons, clickListener::onClick)
        .let { hoveredPresentation -> ChangeOnHoverPresentation(base, { hoveredPresentation }) }
        .let { WithCursorOnHoverPresentation(it, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), editor) }
}
