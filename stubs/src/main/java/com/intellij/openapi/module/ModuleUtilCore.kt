// Stand-in for the platform's ModuleUtilCore: the host opens a project folder with no module model, so no element lies in a module.
package com.intellij.openapi.module

import com.intellij.psi.PsiElement

object ModuleUtilCore {
    @JvmStatic
    fun findModuleForPsiElement(element: PsiElement): Module? = null
}
