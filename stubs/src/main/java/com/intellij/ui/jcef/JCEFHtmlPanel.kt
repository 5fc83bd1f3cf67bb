// Stand-in for the platform's JCEFHtmlPanel: a browser panel that opens url, when given.
package com.intellij.ui.jcef

@Suppress("UNUSED_PARAMETER")
class JCEFHtmlPanel(isOffScreenRendering: Boolean, client: JBCefClient?, url: String?) : JBCefBrowserBase(client) {
    init {
        url?.let(::loadURL)
    }
}
