// Stand-in for the platform's LookupElementBuilder: a completion item for an object; its presentation and insert handler are for the completion popup, which is not shown here.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import javax.swing.Icon

@Suppress("UNUSED_PARAMETER")
class LookupElementBuilder private constructor(override val lookupString: String) : LookupElement() {
    fun withTypeText(typeText: String?, grayed: Boolean): LookupElementBuilder = this

    fun withIcon(icon: Icon?): LookupElementBuilder = this

    fun withInsertHandler(insertHandler: InsertHandler<LookupElement>?): LookupElementBuilder = this

    override fun toString(): String = lookupString

    companion object {
        @JvmStatic
        fun create(lookupObject: Any, lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString)
    }
}
