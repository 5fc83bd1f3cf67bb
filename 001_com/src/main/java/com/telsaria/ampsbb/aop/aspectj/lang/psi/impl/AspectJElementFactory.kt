/*
 * A project service that builds pointcut elements by parsing text. It wraps a name as a bare
 * reference pointcut, parses that into a throwaway file and returns the first name segment, which
 * a rename puts in place of the old one.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.psi.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.PsiTreeUtil
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypeNameSegment

/**
 * Creates pointcut language elements from text, to replace existing ones.
 */
@Service
class AspectJElementFactory(private val project: Project) {

    fun createTypeNameSegment(name: String): AspectJTypeNameSegment {
        // Adding "()" turns a name such as anyService into the complete reference pointcut
        // "anyService()", so the parser yields a segment.
        val file = PsiFileFactory.getInstance(project)
            .createFileFromText("dummy.aspectj", AspectJLanguage.INSTANCE, "$name()")
        // When the parsed text holds no segment, this throws IllegalArgumentException instead of
        // returning null.
        return PsiTreeUtil.findChildOfType(file, AspectJTypeNameSegment::class.java)
            ?: throw IllegalArgumentException("Not a pointcut name: $name")
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): AspectJElementFactory = project.service()
    }
}
