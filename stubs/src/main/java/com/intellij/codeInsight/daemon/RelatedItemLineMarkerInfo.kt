// Stand-in for the platform's RelatedItemLineMarkerInfo: a gutter marker on an element, with its tooltip and click handler.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import javax.swing.Icon

class RelatedItemLineMarkerInfo<T : PsiElement>(
    val element: T,
    val range: TextRange,
    @Suppress("unused") icon: Icon,
    private val tooltipProvider: ((T) -> String)?,
    @Suppress("unused") presentationProvider: ((T) -> String)?,
    val navigationHandler: GutterIconNavigationHandler<T>?,
    @Suppress("unused") alignment: GutterIconRenderer.Alignment,
    @Suppress("unused") targets: () -> Collection<Any>,
    @Suppress("unused") accessibleNameProvider: () -> String,
) {
    val lineMarkerTooltip: String? get() = tooltipProvider?.invoke(element)
}
