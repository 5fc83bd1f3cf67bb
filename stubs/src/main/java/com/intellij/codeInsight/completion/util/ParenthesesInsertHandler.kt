// Stand-in for the platform's ParenthesesInsertHandler: completion's handler that adds "()" after an inserted item.
package com.intellij.codeInsight.completion.util

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.lookup.LookupElement

class ParenthesesInsertHandler<T : LookupElement> private constructor(val hasParameters: Boolean) : InsertHandler<T> {
    companion object {
        @JvmStatic
        fun getInstance(hasParameters: Boolean): ParenthesesInsertHandler<LookupElement> = ParenthesesInsertHandler(hasParameters)
    }
}
