/*
 * Wraps an inlay presentation so that each mouse press, after the wrapped presentation has handled
 * it, is also passed to a click listener, together with the press point in presentation
 * coordinates.
 */
package com.telsaria.ampintellij.ui.editor.presentation

import com.intellij.codeInsight.hints.InlayPresentationFactory
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.StaticDelegatePresentation
import java.awt.Point
import java.awt.event.MouseEvent

class OnPressedPresentation(
    presentation: InlayPresentation,
    private val clickListener: InlayPresentationFactory.ClickListener
) : StaticDelegatePresentation(presentation) {

    /**
     * Adapts a plain Kotlin lambda into a ClickListener so callers can pass a closure.
     */
    constructor(presentation: InlayPresentation, listener: (MouseEvent, Point) -> Unit)
            : this(presentation, InlayPresentationFactory.ClickListener { event, point ->
        listener(event, point)
    })

    override fun mousePressed(event: MouseEvent, translated: Point) {
        // The press goes to the wrapped presentation before the listener runs.
        super.mousePressed(event, translated)
        clickListener.onClick(event, translated)
    }
}
