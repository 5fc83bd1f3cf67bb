// Stand-in for the platform's EditorNotifications: asks the banner providers again for the open editors; the host gives the implementation.
package com.intellij.ui

import com.intellij.openapi.project.Project

abstract class EditorNotifications {
    abstract fun updateAllNotifications()

    companion object {
        @JvmStatic
        fun getInstance(project: Project): EditorNotifications = project.getService(EditorNotifications::class.java)
    }
}
