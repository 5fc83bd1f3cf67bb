// Stand-in for the platform's ShowSettingsUtil: the IDE's settings dialog is not part of this host, so the request is printed.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project

class ShowSettingsUtil private constructor() {
    fun showSettingsDialog(project: Project?, nameToSelect: String) = println("settings: $nameToSelect")

    companion object {
        private val instance = ShowSettingsUtil()

        @JvmStatic
        fun getInstance(): ShowSettingsUtil = instance
    }
}
