// Stand-in for the platform's MultiHostInjector: tells the injection engine which language to inject into which host elements.
package com.intellij.lang.injection

import com.intellij.psi.PsiElement

interface MultiHostInjector {
    fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement)

    fun elementsToInjectIn(): List<Class<out PsiElement>>
}
