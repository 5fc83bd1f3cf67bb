/*
 * Injects the pointcut language into string literals that are the value or pointcut attribute of
 * an AspectJ pointcut or advice annotation. The IDE hands each literal expression, the kind
 * elementsToInjectIn names, to getLanguagesToInject, which walks up from the literal to its
 * name-value pair and then its annotation, and injects only when both match.
 */
package com.telsaria.ampsbb.aop.aspectj.lang.injection

import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiNameValuePair
import com.intellij.psi.impl.source.resolve.reference.impl.manipulators.StringLiteralManipulator
import com.telsaria.ampsbb.aop.aspectj.lang.AspectJLanguage

/**
 * Injects the pointcut language into the pointcut text of AspectJ's `@Pointcut` and advice
 * annotations (`value`, and `pointcut` of the after-returning/after-throwing advice).
 */
class AspectJPointcutInjector : MultiHostInjector {

    override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
        val literal = context as? PsiLiteralExpression ?: return
        // Only string literals that can host an injection go on; number and char literals are
        // skipped.
        if (literal !is PsiLanguageInjectionHost || literal.value !is String) return
        // Only a literal that is itself the attribute's value qualifies; one inside an array
        // initializer or a concatenation has another parent and gets nothing.
        val pair = literal.parent as? PsiNameValuePair ?: return
        if (pair.attributeName !in POINTCUT_ATTRIBUTES) return
        // The pair's parent is the annotation's parameter list, whose parent is the annotation.
        val annotation = pair.parent?.parent as? PsiAnnotation ?: return
        // hasQualifiedName compares full names, so annotations with the same short names from
        // other packages are skipped.
        if (POINTCUT_ANNOTATIONS.none { annotation.hasQualifiedName(it) }) return
        // getValueRange leaves out the quotes, so the injected text is just the literal's content.
        registrar.startInjecting(AspectJLanguage.INSTANCE)
            .addPlace(null, null, literal, StringLiteralManipulator.getValueRange(literal))
            .doneInjecting()
    }

    override fun elementsToInjectIn(): List<Class<out PsiElement>> = listOf(PsiLiteralExpression::class.java)

    private companion object {
        val POINTCUT_ATTRIBUTES = setOf("value", "pointcut")
        val POINTCUT_ANNOTATIONS = listOf("Pointcut", "Before", "After", "Around", "AfterReturning", "AfterThrowing")
            .map { "org.aspectj.lang.annotation.$it" }
    }
}
