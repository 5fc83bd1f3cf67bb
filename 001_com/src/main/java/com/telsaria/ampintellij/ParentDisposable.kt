package com.telsaria.ampintellij

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/**
 * Project-level disposable that can be used as a parent for disposable children.
 * Do not invoke [dispose] directly.
 */
@Service
class ParentDisposable : Disposable {
    /**
     * Empty on purpose: registered children are still disposed when the platform disposes this
     * service with the project.
     */
    override fun dispose() {
        // do nothing
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): ParentDisposable {
            return project.getService(ParentDisposable::class.java)
        }
    }
}
