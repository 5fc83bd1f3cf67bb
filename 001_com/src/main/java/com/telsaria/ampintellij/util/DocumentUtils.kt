/*
 * Helpers that bring the document of a PSI element's file in line with the PSI. The commit runs
 * only when the document exists and is not yet committed. The postponed-operations helper finishes
 * pending PSI-driven changes and unblocks the document so it can be edited directly.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement

object DocumentUtils {
    fun tryCommitDocument(element: PsiElement) {
        val documentManager = PsiDocumentManager.getInstance(element.project)

        val document = documentManager.getDocument(element.containingFile)
        if (document != null) {
            if (!documentManager.isCommitted(document)) {
                documentManager.commitDocument(document)
            }
        }
    }

    fun tryDoPostponedOperations(element: PsiElement) {
        val documentManager = PsiDocumentManager.getInstance(element.project)

        val document = documentManager.getDocument(element.containingFile)
        if (document != null) {
            documentManager.doPostponedOperationsAndUnblockDocument(document)
        }
    }
}
