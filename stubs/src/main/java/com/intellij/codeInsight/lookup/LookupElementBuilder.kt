// Stand-in for the platform's LookupElementBuilder: a completion item for an object, with its presentation and insert handler.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import javax.swing.Icon

class LookupElementBuilder private constructor(val `object`: Any, override val lookupString: String) : LookupElement() {
    var typeText: String? = null
        private set
    var icon: Icon? = null
        private set
    var insertHandler: InsertHandler<LookupElementBuilder>? = null
        private set

    fun withTypeText(typeText: String?, grayed: Boolean): LookupElementBuilder = apply { this.typeText = typeText }

    fun withIcon(icon: Icon?): LookupElementBuilder = apply { this.icon = icon }

    fun withInsertHandler(insertHandler: InsertHandler<LookupElementBuilder>?): LookupElementBuilder =
        apply { this.insertHandler = insertHandler }

    override fun toString(): String = lookupString

    companion object {
        @JvmStatic
        fun create(lookupObject: Any, lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupObject, lookupString)
    }
}
