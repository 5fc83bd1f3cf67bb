/*
 * Looks up a per-language implementation of a service type through LanguageServiceManager, by an
 * explicit project and language or from a PSI element. Provider binds one service class so callers
 * can pick a nullable lookup, a support check, or a throwing lookup.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Language service use multi-language design pattern, which implements behavior that depends on the language.
 */
interface HLanguageService {

    open class Provider<T : HLanguageService>(val clazz: Class<T>) {
        fun getInstance(project: Project, language: Language): T? {
            return LanguageServiceManager.getInstance(project).getService(language, clazz)
        }

        /**
         * A null result from getInstance becomes IllegalArgumentException naming the language's
         * display name.
         */
        fun getInstanceOrThrow(project: Project, language: Language): T {
            return getInstance(project, language)
                ?: throw IllegalArgumentException(language.createUnsupportedLanguageMessage())
        }

        fun getInstance(psiElement: PsiElement): T? {
            return LanguageServiceManager.getService(psiElement, clazz)
        }

        fun isSupported(psiElement: PsiElement): Boolean {
            return getInstance(psiElement) != null
        }

        /**
         * Throws UnsupportedOperationException instead, and builds the message only on failure.
         */
        fun getInstanceForElement(
            context: PsiElement,
            failMessage: () -> String = { "Unsupported language '${context.language.displayName}'" }
            ): T {
            return getInstance(context) ?: throw UnsupportedOperationException(failMessage())
        }
    }

}
