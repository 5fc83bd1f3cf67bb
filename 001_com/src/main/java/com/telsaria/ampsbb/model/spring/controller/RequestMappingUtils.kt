package com.telsaria.ampsbb.model.spring.controller

import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiReferenceExpression

/**
 * Spring MVC request mappings of controller classes and handler methods, read from their annotations.
 */
object RequestMappingUtils {
    const val ANNOTATION_PACKAGE = "org.springframework.web.bind.annotation."
    const val REQUEST_MAPPING = ANNOTATION_PACKAGE + "RequestMapping"

    /** The shortcut mappings and the HTTP method each one maps. */
    private val METHOD_MAPPINGS = mapOf(
        ANNOTATION_PACKAGE + "GetMapping" to "GET",
        ANNOTATION_PACKAGE + "PostMapping" to "POST",
        ANNOTATION_PACKAGE + "PutMapping" to "PUT",
        ANNOTATION_PACKAGE + "DeleteMapping" to "DELETE",
        ANNOTATION_PACKAGE + "PatchMapping" to "PATCH",
    )

    fun hasRequestMappingAnnotation(method: PsiMethod): Boolean = findRequestMapping(method) != null

    /** The @RequestMapping, or a shortcut such as @GetMapping, of a method or class. */
    fun findRequestMapping(owner: PsiModifierListOwner): PsiAnnotation? =
        owner.annotations.firstOrNull { it.qualifiedName == REQUEST_MAPPING || it.qualifiedName in METHOD_MAPPINGS }

    /** The first path the mapping names (value or path), "" when it names none. */
    fun getPath(mapping: PsiAnnotation): String {
        val value = first(mapping.findDeclaredAttributeValue("value") ?: mapping.findDeclaredAttributeValue("path"))
        return stringValue(value) ?: ""
    }

    /** The HTTP method of the mapping: the shortcut's, else the first of its method attribute; null when it names none. */
    fun getHttpMethod(mapping: PsiAnnotation): String? =
        METHOD_MAPPINGS[mapping.qualifiedName] ?: (first(mapping.findDeclaredAttributeValue("method")) as? PsiReferenceExpression)?.referenceName

    /** A string attribute's value, constants and concatenations computed. */
    fun stringValue(value: PsiAnnotationMemberValue?): String? =
        (value as? PsiExpression)?.let { JavaPsiFacade.getInstance(it.project).constantEvaluationHelper.computeConstantExpression(it) as? String }

    private fun first(value: PsiAnnotationMemberValue?): PsiAnnotationMemberValue? =
        if (value is PsiArrayInitializerMemberValue) value.initializers.firstOrNull() else value
}
