// Stand-in for the platform's FUSEventSource: usage statistics of plug-in suggestions; the IDE stand-in sends none and only logs them.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

enum class FUSEventSource {
    EDITOR;

    fun logInstallPlugins(plugins: List<String>, project: Project?) = log.info("$this: install ${plugins.joinToString()} (${project?.name})")

    fun logIgnoreExtension(project: Project?) = log.info("$this: ignore (${project?.name})")

    private companion object {
        val log: Logger = Logger.getInstance(FUSEventSource::class.java)
    }
}
