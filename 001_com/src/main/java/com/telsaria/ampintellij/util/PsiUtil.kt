/*
 * Extension helpers over the PSI tree and virtual files: typed child lookup through PsiTreeUtil,
 * generated-source checks through ProjectFileIndex, committing an element's document, references
 * that resolve to several targets taken from a lambda, and a pattern that matches elements of
 * several languages.
 */
package com.telsaria.ampintellij.util

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementResolveResult
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.PsiTreeUtil

inline fun <reified T : PsiElement> PsiElement.findChildOfType(): T? =
    PsiTreeUtil.findChildOfType(this, T::class.java)

inline fun <reified T : PsiElement> PsiElement.findChildrenOfType(): List<T> =
    PsiTreeUtil.findChildrenOfType(this, T::class.java).toList()

/**
 * Yields false when the element's file has no VirtualFile, such as an in-memory file, because the
 * null-safe chain gives null.
 */
fun PsiElement.isInGeneratedSources() = containingFile.virtualFile
    ?.isInGeneratedSources(project) == true

fun VirtualFile.isInGeneratedSources(project: Project) =
    ProjectFileIndex.getInstance(project).isInGeneratedSources(this)

/**
 * Uses the document of the original element's file and flushes postponed operations before
 * committing, since committing needs an unblocked document. Returns this element, or null when the
 * file has no document.
 */
fun PsiElement.commitDocument() = PsiDocumentManager.getInstance(project).let { pdm ->
    pdm.getDocument(originalElement.containingFile)
        ?.also {
            pdm.doPostponedOperationsAndUnblockDocument(it)
            pdm.commitDocument(it)
        }
        ?.let { this }
}

/**
 * The provider runs with the reference's element as receiver on every multiResolve call. By
 * default the range is the value text range that the element's manipulator reports.
 */
fun polyReference(
    psiElement: PsiElement,
    rangeInElement: TextRange = ElementManipulators.getValueTextRange(psiElement),
    soft: Boolean = false,
    provider: PsiElement.() -> Collection<PsiElement>,
): PsiReferenceBase.Poly<PsiElement> = object : PsiReferenceBase.Poly<PsiElement>(psiElement, rangeInElement, soft) {
    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> =
        PsiElementResolveResult.createResults(provider(myElement))
}

/**
 * Creates a pattern that matches any [PsiElement] in the given [languages]
 */
fun forLanguages(vararg languages: Language): ElementPattern<PsiElement> = PlatformPatterns.psiElement()
    .let { pe -> PlatformPatterns.or(*languages.map { lang -> pe.withLanguage(lang) }.toTypedArray()) }
