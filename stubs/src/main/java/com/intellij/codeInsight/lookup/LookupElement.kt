// Stand-in for the platform's LookupElement: one item of a completion list.
package com.intellij.codeInsight.lookup

abstract class LookupElement {
    abstract val lookupString: String
}
