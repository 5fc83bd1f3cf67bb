/*
 * Collects cache dependencies into the list it is given, as BuildCacheProvider does. A PSI element
 * is stored as its asPsiCacheDependency value, or as itself when that is null.
 */
package com.telsaria.ampintellij.util

import com.telsaria.ampintellij.asPsiCacheDependency
import com.intellij.psi.PsiElement

class CacheBuilder(private val cacheDependencies: MutableList<Any>) {
    fun addCacheDependency(dependency: Any): Boolean {
        return if (dependency is PsiElement) {
            cacheDependencies.add(dependency.asPsiCacheDependency() ?: dependency)
        } else {
            cacheDependencies.add(dependency)
        }
    }

    fun addCacheDependencies(vararg dependency: Any) {
        dependency.forEach(::addCacheDependency)
    }
}
