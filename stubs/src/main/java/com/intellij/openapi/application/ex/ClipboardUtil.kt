// Stand-in for the platform's ClipboardUtil: the system clipboard's text.
package com.intellij.openapi.application.ex

import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor

object ClipboardUtil {
    @JvmStatic
    fun getTextInClipboard(): String? = runCatching {
        Toolkit.getDefaultToolkit().systemClipboard.getData(DataFlavor.stringFlavor) as? String
    }.getOrNull()
}
