/*
 * Pairs the Java and Kotlin qualified names of common types. eq matches either name; by returns
 * the Java name only when the element's language id is JAVA, and the Kotlin name otherwise.
 */
package com.telsaria.ampintellij.util

import com.intellij.psi.PsiElement

enum class CommonClassFqn(val java: String, val kotlin: String) {
    STRING(java = "java.lang.String", kotlin = "kotlin.String"),
    ITERABLE(java = "java.lang.Iterable", kotlin = "kotlin.collections.Iterable"),
    COLLECTION(java = "java.util.Collection", kotlin = "kotlin.collections.Collection"),
    LIST(java = "java.util.List", kotlin = "kotlin.collections.List"),
    /**
     * Shares java.util.List with LIST, so eq on that name is true for both.
     */
    MUTABLE_LIST(java = "java.util.List", kotlin = "kotlin.collections.MutableList"),
    ARRAY_LIST(java = "java.util.ArrayList", kotlin = "kotlin.collections.ArrayList"),
    SET(java = "java.util.Set", kotlin = "kotlin.collections.Set");

    fun eq(fqn: String) = fqn == java || fqn == kotlin

    fun by(element: PsiElement) =
        if (element.language.id == "JAVA") java else kotlin
}
