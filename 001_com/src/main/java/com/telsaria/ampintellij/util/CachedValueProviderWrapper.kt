/*
 * Adapts a Kotlin function into a CachedValueProvider by calling it on every compute.
 */
package com.telsaria.ampintellij.util

import com.intellij.psi.util.CachedValueProvider

class CachedValueProviderWrapper(
    private val provider: () -> CachedValueProvider.Result<Any?>
) : CachedValueProvider<Any?> {
    override fun compute(): CachedValueProvider.Result<Any?> = provider()
}
