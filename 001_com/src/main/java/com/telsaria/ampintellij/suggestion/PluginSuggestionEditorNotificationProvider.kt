/*
 * Bridges the platform's editor notification mechanism to the registered
 * AmplicodePluginSuggestionProvider extensions, and also runs during indexing because it is
 * DumbAware. Providers are asked in extension-list order and the first non-null factory wins; if
 * none answers, no panel is shown.
 */
package com.telsaria.ampintellij.suggestion

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationProvider
import java.util.function.Function
import javax.swing.JComponent

class PluginSuggestionEditorNotificationProvider : EditorNotificationProvider, DumbAware {

    override fun collectNotificationData(
        project: Project,
        file: VirtualFile
    ): Function<FileEditor, out JComponent?>? {
        return AmplicodePluginSuggestionProvider.EP_NAME.extensions
            .firstNotNullOfOrNull { it.getSuggestion(project, file) }
    }
}
