// Stand-in for the platform's StatusBar: there is no status bar here, so the status text is printed.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface StatusBar {
    object Info {
        @JvmStatic
        fun set(text: String?, project: Project?) = println("status: ${text.orEmpty()}")
    }
}
