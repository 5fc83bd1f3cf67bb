package com.telsaria.ampintellij.util

import com.intellij.psi.util.CachedValueProvider

class BuildCacheProvider(
    private val action: (CacheBuilder) -> Any?
) : () -> CachedValueProvider.Result<Any> {
    override fun invoke(): CachedValueProvider.Result<Any> {
        val cacheDependencies = ArrayList<Any>()
        // The list starts empty and holds only what the action adds before the Result is made.
        // The action must run first, because it fills the list that the Result receives.
        val result = action(CacheBuilder(cacheDependencies))
        return CachedValueProvider.Result(result, *cacheDependencies.toTypedArray())
    }
}
