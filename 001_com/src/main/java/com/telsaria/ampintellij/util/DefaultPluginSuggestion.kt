/*
 * Builds an info editor notification that offers to install a suggested plugin. The panel shows
 * the label and two actions. Install logs the event, installs and enables every id in the model,
 * then refreshes editor notifications. Ignore logs the event, stores true under the model's
 * dismiss key in the project's PropertiesComponent, and also refreshes.
 */
package com.telsaria.ampintellij.util

import com.telsaria.ampintellij.CommonIcons
import com.intellij.ide.IdeBundle
import com.intellij.ide.util.PropertiesComponent
import com.intellij.ide.util.setValue
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.FUSEventSource
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.installAndEnable
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotifications
import java.util.function.Function

internal class DefaultPluginSuggestion(
    private val project: Project,
    private val model: PluginSuggestionModel,
    private val label: String
) : Function<FileEditor, EditorNotificationPanel> {
    /**
     * Called for each file editor; each call builds a new panel.
     */
    override fun apply(fileEditor: FileEditor): EditorNotificationPanel {
        val panel = EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Info)
            .icon(CommonIcons.PluginIcon)

        panel.text = this.label

        panel.createActionLabel(
            IdeBundle.message(
                "plugins.advertiser.action.install.plugin.name",
                model.name
            )
        ) {
            FUSEventSource.EDITOR.logInstallPlugins(model.ids, project)
            installAndEnable(
                project,
                model.ids.map { PluginId.getId(it) }.toSet(),
                true
            ) {
                // Refreshes after the install finishes, so notification providers check again
                // whether to show this panel.
                EditorNotifications.getInstance(project).updateAllNotifications()
            }
        }

        panel.createActionLabel(IdeBundle.message("plugins.advertiser.action.ignore.ultimate")) {
            FUSEventSource.EDITOR.logIgnoreExtension(project)
            // The flag is stored at project level, so dismissing affects only this project.
            project.service<PropertiesComponent>().setValue(model.dismissKey, true)
            EditorNotifications.getInstance(project).updateAllNotifications()
        }

        return panel
    }
}
