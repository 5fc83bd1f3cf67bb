/*
 * Reports an unsupported language. The PsiElement and Language constructors both reduce to the
 * language's display name, quoted in the message.
 */
package com.telsaria.ampintellij.multilanguage

import com.intellij.lang.Language
import com.intellij.psi.PsiElement

public class UnsupportedLanguageException : UnsupportedOperationException {
    public constructor(languageName: String) : super("Unsupported language '$languageName'")
    public constructor(language: Language) : this(language.displayName)
    public constructor(psiElement: PsiElement) : this(psiElement.language)
}
