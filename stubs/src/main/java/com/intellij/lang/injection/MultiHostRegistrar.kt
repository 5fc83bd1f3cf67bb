// Stand-in for the platform's MultiHostRegistrar: the injection engine's receiver of a language and its places in host elements.
package com.intellij.lang.injection

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiLanguageInjectionHost

interface MultiHostRegistrar {
    fun startInjecting(language: Language): MultiHostRegistrar

    fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange): MultiHostRegistrar

    fun doneInjecting()
}
