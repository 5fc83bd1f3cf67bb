// Stand-in for the platform's ProjectManager: the topic of project open/close events, published by the host on the application's bus.
package com.intellij.openapi.project

import com.intellij.util.messages.Topic

abstract class ProjectManager {
    companion object {
        @JvmField
        val TOPIC: Topic<ProjectManagerListener> = Topic(ProjectManagerListener::class.java, Topic.BroadcastDirection.TO_DIRECT_CHILDREN)
    }
}
