package com.telsaria.ampsbb.aop.aspectj.lang.psi

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import com.intellij.psi.util.PsiTreeUtil

/**
 * A pointcut named by its method, bare (`anyService()`) or qualified (`com.example.Aspects.anyService()`).
 */
class AspectJReferencePointcut(node: ASTNode) : ASTWrapperPsiElement(node) {

    /** The name's segments in source order; the last one names the pointcut method. */
    val typeNameSegmentList: List<AspectJTypeNameSegment>
        get() = PsiTreeUtil.getChildrenOfTypeAsList(this, AspectJTypeNameSegment::class.java)
}
