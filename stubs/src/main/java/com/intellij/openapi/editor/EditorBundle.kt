// Stand-in for the platform's EditorBundle: the editor texts that the plug-in asks for.
package com.intellij.openapi.editor

import java.text.MessageFormat

object EditorBundle {
    private val texts = mapOf(
        "message.html.editor.timeout" to "<html><body><p>The page did not load in time.</p></body></html>",
    )

    @JvmStatic
    fun message(key: String, vararg params: Any?): String = MessageFormat.format(texts[key] ?: error("no editor text $key"), *params)
}
