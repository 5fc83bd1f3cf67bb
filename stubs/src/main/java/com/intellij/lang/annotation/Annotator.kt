// Stand-in for the platform's Annotator: adds annotations (warnings, errors) to the PSI elements the highlighting pass hands it.
package com.intellij.lang.annotation

import com.intellij.psi.PsiElement

interface Annotator {
    fun annotate(element: PsiElement, holder: AnnotationHolder)
}
