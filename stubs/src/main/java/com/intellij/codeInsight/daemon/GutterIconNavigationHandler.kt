// Stand-in for the platform's GutterIconNavigationHandler: what a click on a gutter marker's icon does.
package com.intellij.codeInsight.daemon

import com.intellij.psi.PsiElement
import java.awt.event.MouseEvent

fun interface GutterIconNavigationHandler<T : PsiElement> {
    fun navigate(e: MouseEvent?, elt: T)
}
