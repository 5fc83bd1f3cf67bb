// Stand-in for the platform's installAndEnable: no plug-in repository can be reached, so it says so and installs nothing.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project

@Suppress("UNUSED_PARAMETER")
fun installAndEnable(project: Project?, pluginIds: Set<PluginId>, showDialog: Boolean = false, onSuccess: Runnable) {
    println("plug-in repository not available here: ${pluginIds.joinToString { it.idString }} not installed")
}
