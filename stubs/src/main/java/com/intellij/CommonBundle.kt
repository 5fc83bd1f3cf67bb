// Stand-in for the platform's CommonBundle: the shared UI texts that the plug-in asks for.
package com.intellij

object CommonBundle {
    @JvmStatic
    fun getLoadingTreeNodeText(): String = "Loading..."
}
