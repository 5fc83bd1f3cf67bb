/*
 * Reified extension helpers that look up a language-specific service in a project's
 * LanguageServiceManager, using the type argument as the service class.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Returns null when no implementation is registered for the language.
 */
inline fun <reified T : HLanguageService> Project.languageService(language: Language): T? {

    val manager = LanguageServiceManager.getInstance(this)

    return manager.getService(language, T::class.java)
}

/**
 * Same lookup as languageService, but throws UnsupportedLanguageException instead of returning
 * null.
 */
inline fun <reified T : HLanguageService> Project.languageServiceNN(language: Language): T {

    val manager = LanguageServiceManager.getInstance(this)

    return manager.getService(language, T::class.java)
        ?: throw UnsupportedLanguageException(language)
}

/**
 * Throws UnsupportedLanguageException on a failed lookup, like languageServiceNN.
 */
inline fun <reified T : HLanguageService> Language.getService(project: Project): T {

    val manager = LanguageServiceManager.getInstance(project)

    return manager.getService(this, T::class.java)
        ?: throw UnsupportedLanguageException(this)
}


/**
 * Uses the element's own language but resolves it in the given project, not the element's project.
 */
inline fun <reified T : HLanguageService> PsiElement.getLanguageService(project: Project): T {

    return language.getService(project)
}
