// Stand-in for the platform's ProjectActivity: a post-startup activity the host runs after opening a project.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
    suspend fun execute(project: Project)
}
