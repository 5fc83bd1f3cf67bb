// Stand-in for the platform's ParenthesesInsertHandler: completion's handler that adds "()" after an inserted item.
package com.intellij.codeInsight.completion.util

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.lookup.LookupElement

class ParenthesesInsertHandler<T : LookupElement> private constructor() : InsertHandler<T> {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(hasParameters: Boolean): ParenthesesInsertHandler<LookupElement> = ParenthesesInsertHandler()
    }
}
