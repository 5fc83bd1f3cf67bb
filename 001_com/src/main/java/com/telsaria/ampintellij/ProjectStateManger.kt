/*
 * Tracks whether its project is closing: init subscribes CloseListener to project-manager events
 * on the project's message bus, the listener raises a flag, and isProjectOpen combines that flag
 * with the project's own open state. The connection is tied to this service, so it ends when the
 * service is disposed.
 */
package com.telsaria.ampintellij

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.ProjectManagerListener

/**
 * Util service that tracks whether the project is closing
 * */
@Service
class ProjectStateManger(val myProject: Project) : Disposable {

    inner class CloseListener : ProjectManagerListener {
        /**
         * Listeners hear about every project, so each callback sets the flag only for this
         * service's project.
         */
        override fun projectClosingBeforeSave(project: Project) {
            if (this@ProjectStateManger.myProject == project) {
                isProjectClosing = true
            }
        }

        override fun projectClosing(project: Project) {
            if (this@ProjectStateManger.myProject == project) {
                isProjectClosing = true
            }
        }
    }

    /**
     * Volatile so a listener's write is visible to readers on other threads; once set to true it
     * is never reset.
     */
    @Volatile
    private var isProjectClosing = false

    @Volatile
    var isSelectFileInTree = false

    fun init() {
        val connection = myProject.messageBus.connect(this)
        connection.subscribe(ProjectManager.TOPIC, CloseListener())
    }

    fun isProjectOpen(): Boolean {
        return myProject.isOpen && !isProjectClosing
    }

    override fun dispose() {
        //Do nothing
    }

    companion object {
        fun getInstance(project: Project): ProjectStateManger = project.service()
    }
}
