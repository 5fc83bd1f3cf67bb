package com.telsaria.ampintellij

import com.intellij.openapi.application.runReadAction
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager

/**
 * Convenience function to create and use a cache based on CachedValuesManager with a customized cache dependency
 *
 * @param key key for select cached value from </br>
 * By default, key is a type of the provider</br></br>
 *
 * @param provider cached value provider
 */
fun <T> PsiElement.cachedValue(key: Any? = null, provider: () -> T): T {

    // Cached values must be read under a read lock, so this can be called from any thread.
    return runReadAction {
        CachedValuesManager.getCachedValue(
            this,
            CacheKeyStore.getInstance(this.project).getKey(key ?: provider::class.java)
        ) {
            val result = provider()
            // The value is dropped when the dependency changes; for Kotlin light elements that is
            // the navigation element.
            CachedValueProvider.Result.create(result, this.asPsiCacheDependency())
        }
    }
}

/**
 * Sometimes we need compute a thing using some input PsiElement wrapped by KtLightElement MethodLight and so on.
 * When that PsiElement is modified we need recompute the thing in which we are interested.
 * The cache based on PsiElement and its modification count can't see changes in navigation element of result which is not a light wrapper.
 * So we need to replace light wrapper by navigation element and use it as dependency.
 */
fun PsiElement.asPsiCacheDependency(): PsiElement? {
    // Plain elements and any lookup failure fall back to the element itself.
    return try {
        // Looked up by name so that the Kotlin light element classes are not required at runtime
        if (Class.forName("org.jetbrains.kotlin.asJava.elements.KtLightElement")
                .isAssignableFrom(this.javaClass)
        ) {
            this.navigationElement
        } else {
            this
        }
    } catch (e: ClassNotFoundException) {
        this // Return element itself as fallback
    }
}
