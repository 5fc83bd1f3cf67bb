/*
 * Completion prefix matcher that splits the prefix on dots and accepts a name when any one segment
 * matches it.
 */
package com.telsaria.ampintellij.util

import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.psi.codeStyle.MinusculeMatcher
import com.intellij.psi.codeStyle.NameUtil

class ServicePrefixMatcher(myPrefix: String) : PrefixMatcher(myPrefix) {
    private val matchers: List<MinusculeMatcher>

    init {
        // For example "foo.bar" yields case-insensitive matchers "*foo" and "*bar" that may match
        // anywhere in the name. An empty prefix gives a single "*" matcher.
        val parts = myPrefix.split('.')
        matchers = parts.map { part ->
            NameUtil.MatcherBuilder("*$part")
                .withCaseSensitivity(NameUtil.MatchingCaseSensitivity.NONE)
                .allOccurrences()
                .build()
        }
    }

    override fun prefixMatches(name: String): Boolean {
        return matchers.any { matcher -> matcher.matches(name) }
    }

    override fun cloneWithPrefix(prefix: String): ServicePrefixMatcher {
        return if (prefix == this.prefix) this else ServicePrefixMatcher(prefix)
    }
}
