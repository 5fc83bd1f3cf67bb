/*
 * Finds the innermost Java class around the caret and, when asked to check, keeps it only if it
 * carries the JPA entity, mapped superclass or embeddable annotation.
 */
package com.telsaria.ampjpb.ui.toolwindow.inspector

import com.telsaria.ampjpb.backend.ed.annotation.attr.JpaEntityAnnotation
import com.telsaria.ampjpb.backend.ed.annotation.getJpaFqn
import com.telsaria.ampjpb.util.module
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

/**
 * The inspector model resolver of Java files.
 */
class JavaInspectorModelResolver : InspectorModelResolver {

    override fun findContainingClass(editor: Editor, file: PsiFile, checkIsEntity: Boolean): PsiClass? {
        // The false flag lets the element at the caret count when it is itself a class; a caret
        // outside any class yields null.
        val psiClass = PsiTreeUtil.getParentOfType(file.findElementAt(editor.caretModel.offset), PsiClass::class.java, false)
            ?: return null
        if (!checkIsEntity) return psiClass
        val kinds = listOf(JpaEntityAnnotation.Entity, JpaEntityAnnotation.MappedSuperclass, JpaEntityAnnotation.Embeddable)
        // Each kind's annotation name comes from getJpaFqn for this project and the class's
        // module; any one of them keeps the class.
        return psiClass.takeIf { kinds.any { psiClass.hasAnnotation(getJpaFqn(file.project, psiClass.module(), it)) } }
    }
}
