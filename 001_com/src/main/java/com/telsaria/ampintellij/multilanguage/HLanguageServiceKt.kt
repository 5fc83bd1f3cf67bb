package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Looks for an appropriate implementation of [T] for this context element
 */
inline fun <reified T : HLanguageService> PsiElement.languageService(
    noinline failMessage: () -> String = { language.createUnsupportedLanguageMessage() }
): T {
    // Looks up the service in the element's own project for its language. failMessage runs only
    // when nothing is found.
    return LanguageServiceManager.getInstance(project).getService(this.language, T::class.java)
        ?: throw IllegalArgumentException(failMessage())
}

/**
 * Looks for an appropriate implementation of [T] for the given language in this project or throws an exception
 */
inline fun <reified T : HLanguageService> Project.languageService(language: Language,
                                                                  noinline failMessage: () -> String = { language.createUnsupportedLanguageMessage() }
): T {
    return LanguageServiceManager.getInstance(this).getService(language, T::class.java)
        ?: throw IllegalArgumentException(failMessage())
}

/**
 * Shared failure text, e.g. "Unsupported language 'Kotlin'" for a language whose display name is
 * Kotlin.
 */
fun Language.createUnsupportedLanguageMessage(): String = "Unsupported language '${displayName}'"
