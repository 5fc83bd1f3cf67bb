/*
 * Decides per project whether a component is hidden. The companion looks up the application
 * service on each call, and isAcceptable negates its answer; all of this needs a read lock.
 */
package com.telsaria.ampintellij.util

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.annotations.RequiresReadLock

interface ComponentVisibilityFilter {

    @RequiresReadLock
    fun isNotAcceptable(project: Project): Boolean

    companion object {
        @RequiresReadLock
        fun isAcceptable(project: Project) = !isNotAcceptable(project)

        @RequiresReadLock
        fun isNotAcceptable(project: Project): Boolean {
            val service = getInstance()
            return service.isNotAcceptable(project)
        }

        @JvmStatic
        fun getInstance(): ComponentVisibilityFilter = service()
    }
}
