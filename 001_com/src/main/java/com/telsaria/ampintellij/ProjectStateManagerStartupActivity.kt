/*
 * Runs after a project opens and starts close tracking by calling init on that project's
 * ProjectStateManger service.
 */
package com.telsaria.ampintellij

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/**
 * Starts [ProjectStateManger]
 */
class ProjectStateManagerStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        ProjectStateManger.getInstance(project).init()
    }
}
