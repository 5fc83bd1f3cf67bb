package com.telsaria.ampintellij.util

import com.intellij.psi.util.CachedValueProvider

class BuildCacheInlined1(
    private val action: (CacheBuilder) -> Any?
) : () -> CachedValueProvider.Result<Any> {
    override fun invoke(): CachedValueProvider.Result<Any> {
        val cacheDependencies = ArrayList<Any>()
        // The action must run first, because it fills the list that the Result receives.
        val result = action(CacheBuilder(cacheDependencies))
        return CachedValueProvider.Result(result, *cacheDependencies.toTypedArray())
    }
}
