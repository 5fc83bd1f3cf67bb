/*
 * Bundles an editor, a plain PresentationFactory and a ScaleAwarePresentationFactory built from
 * both into one builder for inlay presentations. Interface methods not declared here are forwarded
 * to the scale-aware delegate. Clickable wrappers and tooltips go through the plain factory and
 * the extension functions. Container, inset, sequence and icon helpers go through the delegate,
 * translating the project's dimension types into the library's padding and corner objects.
 */
package com.telsaria.ampintellij.ui.editor.presentation

import com.telsaria.ampintellij.util.swing.Dimension2D
import com.telsaria.ampintellij.util.swing.Dimension4D
import com.intellij.codeInsight.hints.InlayPresentationFactory
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.MouseButton
import com.intellij.codeInsight.hints.presentation.PresentationFactory
import com.intellij.codeInsight.hints.presentation.ScaleAwareIconPresentation
import com.intellij.codeInsight.hints.presentation.ScaleAwarePresentationFactory
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.awt.RelativePoint
import java.awt.Color
import java.awt.Point
import java.awt.event.MouseEvent
import java.util.EnumSet
import javax.swing.Icon

/**
 * The primary constructor is private, so the delegate is always derived from the same editor and
 * factory held here.
 */
class ScalePresentationFactory private constructor(
    val editor: Editor,
    val factory: PresentationFactory,
    private val delegate: ScaleAwarePresentationFactory
) : InlayPresentationFactory by delegate {

    /**
     * By default a fresh PresentationFactory is created for the given editor.
     */
    constructor(
        editor: Editor,
        factory: PresentationFactory = PresentationFactory(editor)
    ) : this(editor, factory, ScaleAwarePresentationFactory(editor, factory))

    fun onPressed(
        base: InlayPresentation,
        clickListener: InlayPresentationFactory.ClickListener
    ) = factory.onPressed(editor, base, clickListener)

    fun onClick(
        base: InlayPresentation,
        buttons: EnumSet<MouseButton> = EnumSet.of(MouseButton.Left),
        clickListener: InlayPresentationFactory.ClickListener
    ) = factory.onClick(editor, base, buttons, clickListener)

    fun withTooltip(@NlsContexts.HintText tooltip: String, base: InlayPresentation) =
        factory.withTooltip(tooltip, base)

    /**
     * The listener decides per press whether to show anything. A null popup shows nothing.
     * Otherwise the popup opens at the event's point, taken relative to the editor's content
     * component.
     */
    fun showPopupOnPressed(
        base: InlayPresentation,
        listener: (Pair<MouseEvent, Point>) -> JBPopup?
    ) = onPressed(base, InlayPresentationFactory.ClickListener { event, point ->
        listener(event to point)?.show(RelativePoint(editor.contentComponent, event.point))
    })

    /**
     * Null padding, corners or background are passed on as null. The background alpha defaults to
     * 0.55.
     */
    fun container(
        presentation: InlayPresentation,
        padding: Dimension4D? = null,
        roundedCorners: Dimension2D? = null,
        background: Color? = null,
        backgroundAlpha: Float = 0.55f
    ) = delegate.container(
        presentation,
        padding?.toPadding(),
        roundedCorners?.toRoundedCorners(),
        background,
        backgroundAlpha
    )

    /**
     * Builds the same container, then insets it on the left by offset. With offset 4, the
     * container starts 4 units further right, and the other sides are unchanged.
     */
    fun container(
        presentation: InlayPresentation,
        offset: Int,
        padding: Dimension4D? = null,
        roundedCorners: Dimension2D? = null,
        background: Color? = null,
        backgroundAlpha: Float = 0.55f
    ) =
        inset(container(presentation, padding, roundedCorners, background, backgroundAlpha), offset)

    fun lineCentered(presentation: InlayPresentation) =
        delegate.lineCentered(presentation)

    fun icon(icon: Icon, debugName: String, fontShift: Int) =
        delegate.icon(icon, debugName, fontShift)

    /**
     * Builds the icon presentation directly for this editor rather than through the delegate, so
     * no debug name is given.
     */
    fun icon(icon: Icon, fontShift: Int) =
        ScaleAwareIconPresentation(icon, editor, fontShift = fontShift)

    fun inset(base: InlayPresentation, left: Int = 0, right: Int = 0, top: Int = 0, down: Int = 0) =
        delegate.inset(base, left, right, top, down)

    fun seq(vararg presentations: InlayPresentation) =
        delegate.seq(*presentations)
}
