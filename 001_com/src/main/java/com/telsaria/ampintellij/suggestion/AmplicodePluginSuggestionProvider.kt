/*
 * Defines the extension point that plugin-suggestion sources implement; each returns a factory
 * that builds an editor notification panel for a given file editor, or null to offer nothing for
 * that file.
 */
package com.telsaria.ampintellij.suggestion

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import java.util.function.Function

interface AmplicodePluginSuggestionProvider {

    fun getSuggestion(project: Project, file: VirtualFile): Function<FileEditor, EditorNotificationPanel?>?

    companion object {
        val EP_NAME =
            ExtensionPointName<AmplicodePluginSuggestionProvider>("com.telsaria.ampintellij.pluginSuggestionProvider")
    }

}
