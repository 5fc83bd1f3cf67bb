// Stand-in for the platform's ProjectManager: the open projects (the host's), and the topic of project open/close events, published by the host on the application's bus.
package com.intellij.openapi.project

import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

abstract class ProjectManager {
    abstract val openProjects: Array<Project>

    companion object {
        @JvmField
        val TOPIC: Topic<ProjectManagerListener> = Topic(ProjectManagerListener::class.java, Topic.BroadcastDirection.TO_DIRECT_CHILDREN)

        @JvmStatic
        fun getInstance(): ProjectManager = ApplicationManager.getApplication().getService(ProjectManager::class.java)
    }
}
