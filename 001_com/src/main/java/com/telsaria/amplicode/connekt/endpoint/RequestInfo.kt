package com.telsaria.amplicode.connekt.endpoint

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiParameter
import com.telsaria.ampsbb.model.spring.controller.RequestMappingUtils
import com.telsaria.ampsbb.model.spring.controller.RequestMappingUtils.ANNOTATION_PACKAGE

/**
 * A request to an endpoint as its handler method maps it. [path] keeps the path variables as `{name}`;
 * [pathVariables] and [queryParameters] give each the value the request starts with.
 */
data class RequestInfo(
    val name: String,
    val httpMethod: String,
    val path: String,
    val pathVariables: List<RequestParameter>,
    val queryParameters: List<RequestParameter>,
    val hasBody: Boolean,
)

data class RequestParameter(val name: String, val value: String)

/** A path variable in a mapping's path: `{name}` or `{name:regex}`, the regex with braces of its own such as `\d{4}`. */
internal val PATH_VARIABLE = Regex("\\{([^{}:]+)(?::(?:[^{}]|\\{[^{}]*})*)?}")

/**
 * The request a handler method maps: the HTTP method and the path of its mapping joined to its class's,
 * the path variables and request parameters it binds and whether it reads the body. Null when [owner] is no
 * method with a request mapping.
 */
fun parseRequestInfo(owner: PsiModifierListOwner): RequestInfo? {
    val method = owner as? PsiMethod ?: return null
    val mapping = RequestMappingUtils.findRequestMapping(method) ?: return null
    val classMapping = method.containingClass?.let(RequestMappingUtils::findRequestMapping)
    val httpMethod = RequestMappingUtils.getHttpMethod(mapping)
        ?: classMapping?.let(RequestMappingUtils::getHttpMethod) ?: "GET"
    val path = joinUrlPaths(classMapping?.let(RequestMappingUtils::getPath) ?: "", RequestMappingUtils.getPath(mapping))
    val parameters = method.parameterList.parameters
    val pathVariables = PATH_VARIABLE.findAll(path).map { it.groupValues[1] }.distinct().map { name ->
        val parameter = parameters.firstOrNull { p -> p.getAnnotation(ANNOTATION_PACKAGE + "PathVariable")?.let { boundName(it, p) } == name }
        RequestParameter(name, parameter?.let(::sampleValue) ?: name)
    }.toList()
    val queryParameters = parameters.mapNotNull { parameter ->
        parameter.getAnnotation(ANNOTATION_PACKAGE + "RequestParam")?.let {
            RequestParameter(boundName(it, parameter), RequestMappingUtils.stringValue(it.findDeclaredAttributeValue("defaultValue")) ?: sampleValue(parameter))
        }
    }
    val hasBody = parameters.any { it.hasAnnotation(ANNOTATION_PACKAGE + "RequestBody") }
    return RequestInfo(method.name, httpMethod, path, pathVariables, queryParameters, hasBody)
}

/** Joins a class's and a method's mapping paths as Spring does: one slash between them and one in front. */
fun joinUrlPaths(classPath: String, methodPath: String): String =
    "/" + listOf(classPath, methodPath).map { it.trim('/') }.filter { it.isNotEmpty() }.joinToString("/")

/** The name a parameter binds: the annotation's value or name, else the parameter's own. */
private fun boundName(annotation: PsiAnnotation, parameter: PsiParameter): String =
    RequestMappingUtils.stringValue(annotation.findDeclaredAttributeValue("value") ?: annotation.findDeclaredAttributeValue("name"))
        ?.takeIf { it.isNotEmpty() } ?: parameter.name

/** A value to start with: 0 for numbers, false for booleans, else the parameter's name. */
private fun sampleValue(parameter: PsiParameter): String = when (parameter.type.canonicalText.removePrefix("java.lang.")) {
    "byte", "short", "int", "long", "float", "double", "Byte", "Short", "Integer", "Long", "Float", "Double",
    "java.math.BigInteger", "java.math.BigDecimal" -> "0"
    "boolean", "Boolean" -> "false"
    else -> parameter.name
}
