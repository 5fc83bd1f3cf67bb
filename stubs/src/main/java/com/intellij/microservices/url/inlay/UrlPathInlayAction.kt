// Stand-in for the microservices plug-in's UrlPathInlayAction: an action the URL path inlay offers when clicked.
package com.intellij.microservices.url.inlay

import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import java.awt.event.MouseEvent
import javax.swing.Icon

interface UrlPathInlayAction {
    val icon: Icon
    val name: String

    fun isAvailable(file: PsiFile, urlPathInlayHint: UrlPathInlayHint): Boolean

    fun actionPerformed(file: PsiFile, editor: Editor, urlPathContext: UrlPathContext, mouseEvent: MouseEvent)
}
