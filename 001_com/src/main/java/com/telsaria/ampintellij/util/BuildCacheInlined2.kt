package com.telsaria.ampintellij.util

import com.intellij.psi.util.CachedValueProvider

class BuildCacheInlined2(
    private val action: (CacheBuilder) -> Any?
) : () -> CachedValueProvider.Result<Any> {
    override fun invoke(): CachedValueProvider.Result<Any> {
        val cacheDependencies = ArrayList<Any>()
        // The action runs before the Result is built so that its dependencies are included.
        val result = action(CacheBuilder(cacheDependencies))
        return CachedValueProvider.Result(result, *cacheDependencies.toTypedArray())
    }
}
