package com.telsaria.ampintellij.util

import com.telsaria.ampintellij.msg.MainResourceBundle
import com.intellij.ide.plugins.isPluginInstalled
import com.intellij.ide.util.PropertiesComponent
import com.intellij.ide.util.isTrueValue
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.ui.EditorNotificationPanel
import java.util.function.Function

/**
 * Returns null if dismissed for this project or any suggested plugin is installed; the predicate
 * runs only after both checks pass.
 */
@Suppress("FunctionName")
fun buildSuggestionIfNeeded(
    project: Project, model: PluginSuggestionModel,
    label: String = MainResourceBundle.message("plugins.advertiser.plugins.found"),
    predicate: () -> Boolean
): Function<FileEditor, EditorNotificationPanel>? {
    // 1. Check if the dismiss flag is set for the current project
    if (project.service<PropertiesComponent>().isTrueValue(model.dismissKey)) {
        return null
    }
    // 2. Check that none of the suggested plugins is installed
    val requiredSuggestion = model.ids.none { id -> isPluginInstalled(PluginId.getId(id)) }
    // 3. If (2) - true and the predicate holds, return suggestion panel provider
    return if (requiredSuggestion && predicate())
        DefaultPluginSuggestion(project, model, label)
    else null
}
