// Stand-in for the platform's ProjectManagerListener: project open/close events on ProjectManager.TOPIC.
package com.intellij.openapi.project

interface ProjectManagerListener {
    fun projectClosing(project: Project) {}
    fun projectClosingBeforeSave(project: Project) {}
    fun projectClosed(project: Project) {}
}
