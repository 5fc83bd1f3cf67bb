// Stand-in for the platform's ProjectCloseListener: project closing events, published by the host on the application's bus.
package com.intellij.openapi.project

import com.intellij.util.messages.Topic

interface ProjectCloseListener {
    fun projectClosing(project: Project) {}
    fun projectClosingBeforeSave(project: Project) {}
    fun projectClosed(project: Project) {}

    companion object {
        @JvmField
        val TOPIC: Topic<ProjectCloseListener> = Topic(ProjectCloseListener::class.java, Topic.BroadcastDirection.TO_DIRECT_CHILDREN)
    }
}
