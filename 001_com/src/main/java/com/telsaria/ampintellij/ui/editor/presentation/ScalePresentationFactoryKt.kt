/*
 * Creates a PresentationRenderer by running a builder lambda against a new
 * ScalePresentationFactory for the given editor.
 */
@file:JvmName("ScalePresentationFactoryKt")

package com.telsaria.ampintellij.ui.editor.presentation

import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.PresentationRenderer
import com.intellij.openapi.editor.Editor

fun scalePresentationRenderer(
    editor: Editor,
    factory: ScalePresentationFactory.() -> InlayPresentation
): PresentationRenderer {
    // Each call builds a new factory, so presentations from separate calls share no factory state.
    return PresentationRenderer(factory(ScalePresentationFactory(editor)))
}
