// Stand-in for the platform's PsiElementNavigatable: navigates to a PSI element through its navigation element.
package com.intellij.openapi.fileEditor

import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement

class PsiElementNavigatable(private val element: PsiElement) : Navigatable {
    override fun canNavigate() = element.isValid

    override fun canNavigateToSource() = canNavigate()

    override fun navigate(requestFocus: Boolean) {
        (element.navigationElement as? Navigatable)?.navigate(requestFocus)
    }
}
