/*
 * Decides whether a PSI element's language is listed through the supported-language extension
 * point, and supplies a modification tracker limited to those languages. The class list is loaded
 * lazily on first use and kept for the manager's lifetime.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.openapi.components.Service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiModificationTracker

@Service
public class SupportedLanguagesManager(val project: Project) {

    /**
     * Advances only on PSI changes in languages whose exact class appears in supportedLanguages.
     */
    val modificationTracker: ModificationTracker by lazy {
        PsiModificationTracker.getInstance(project).forLanguages { lang ->
            lang.javaClass in supportedLanguages
        }
    }

    val supportedLanguages: List<Class<Language>> by lazy {
        EP_NAME.extensions.mapNotNull { Class.forName(it.languageFqn) as? Class<Language> }
    }

    /**
     * Matching uses the exact runtime class, so a subclass of a listed language class is not
     * supported.
     */
    @Suppress("UNCHECKED_CAST")
    fun isLanguageSupported(language: Language) : Boolean =
        language.javaClass in supportedLanguages


    public companion object {
        private val EP_NAME = ExtensionPointName.create<SupportedLanguageEP>("com.telsaria.ampintellij.supportedLanguage")

                @JvmStatic
        public fun getInstance(project: Project) : SupportedLanguagesManager =
            project.getService(SupportedLanguagesManager::class.java)

        @JvmStatic
        public fun isElementSupported(element: PsiElement) : Boolean =
            getInstance(element.project).isLanguageSupported(element.language)
    }

}
