// Stand-in for the platform's AnAction: the host calls update and actionPerformed with an AnActionEvent.
package com.intellij.openapi.actionSystem

import javax.swing.Icon

abstract class AnAction @JvmOverloads constructor(
    text: String? = null,
    @Suppress("UNUSED_PARAMETER") description: String? = null,
    icon: Icon? = null,
) {
    val templatePresentation: Presentation = Presentation(text).also { it.icon = icon }

    open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    open fun update(e: AnActionEvent) {}

    abstract fun actionPerformed(e: AnActionEvent)
}
