/*
 * Wraps a cache computation: invoking it registers the PSI element as a dependency, then runs the
 * action with it.
 */
package com.telsaria.ampintellij.util

import com.intellij.psi.PsiElement

class BuildCacheAction(
    private val psiElement: PsiElement,
    private val action: (CacheBuilder, PsiElement) -> Any?
) : (CacheBuilder) -> Any? {
    override fun invoke(cacheBuilder: CacheBuilder): Any? {
        cacheBuilder.addCacheDependency(psiElement)
        return action(cacheBuilder, psiElement)
    }
}
