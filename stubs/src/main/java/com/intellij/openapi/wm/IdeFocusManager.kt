// Stand-in for the platform's IdeFocusManager: focus requests go straight to Swing.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import java.awt.Component

class IdeFocusManager private constructor() {
    fun requestFocus(component: Component, forced: Boolean) {
        component.requestFocusInWindow()
    }

    companion object {
        private val instance = IdeFocusManager()

        @JvmStatic
        fun getInstance(project: Project?): IdeFocusManager = instance
    }
}
