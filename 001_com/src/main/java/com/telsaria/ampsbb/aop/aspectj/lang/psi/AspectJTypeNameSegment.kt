package com.telsaria.ampsbb.aop.aspectj.lang.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiReference

/**
 * One name of a qualified name: a package, a class or, last in a reference pointcut, the pointcut method.
 */
class AspectJTypeNameSegment(node: ASTNode) : ASTWrapperPsiElement(node) {

    override fun getReferences(): Array<PsiReference> {
        val pointcut = parent as? AspectJReferencePointcut
        return if (pointcut != null) refsInReferencePointcut(pointcut) else buildTypeSegmentReference()
    }

    override fun getReference(): PsiReference? = references.firstOrNull()
}
