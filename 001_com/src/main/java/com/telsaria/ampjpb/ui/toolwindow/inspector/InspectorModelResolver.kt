package com.telsaria.ampjpb.ui.toolwindow.inspector

import com.telsaria.ampintellij.multilanguage.HLanguageService
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

/**
 * Finds, in a file of its language, the class the inspector and the generate actions work on.
 */
interface InspectorModelResolver : HLanguageService {

    /**
     * The class around the editor's caret; with [checkIsEntity], only a JPA entity, mapped superclass or
     * embeddable.
     */
    fun findContainingClass(editor: Editor, file: PsiFile, checkIsEntity: Boolean): PsiClass?

    companion object : HLanguageService.Provider<InspectorModelResolver>(InspectorModelResolver::class.java)
}
