/*
 * Warns on the last name segment of a reference pointcut unless one of its references resolves to
 * a method that carries the pointcut annotation.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.highlight

import com.telsaria.ampsbb.aop.AopBundle
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJReferencePointcut
import com.telsaria.ampsbb.aop.aspectj.lang.psi.AspectJTypeNameSegment
import com.telsaria.ampsbb.aop.service.PointcutMethodSearch
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

class AspectJAnnotator : Annotator {

    override fun annotate(element: PsiElement, holder: AnnotationHolder) {
        if (element !is AspectJTypeNameSegment) return

        val pointcut = element.parent as? AspectJReferencePointcut ?: return
        // Earlier segments of a qualified name are skipped, so in Counter.mainPointcut only
        // mainPointcut is checked and each pointcut gets at most one warning.
        if (pointcut.typeNameSegmentList.lastOrNull() != element) return

        val resolved = element.references.firstNotNullOfOrNull { it.resolve() }
        // A resolved non-method, an unannotated method or no result at all falls through to the
        // warning.
        if (resolved is PsiMethod && resolved.getAnnotation(PointcutMethodSearch.POINTCUT_ANNOTATION) != null) return

        holder.newAnnotation(
            HighlightSeverity.WARNING,
            AopBundle.message("aop.annotator.cannot.resolve.pointcut", element.text)
        ).range(element.textRange).create()
    }
}
