// Stand-in for the platform's StatusBar: records the status text of each project.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

interface StatusBar {
    object Info {
        private val texts = ConcurrentHashMap<Any, String>()

        @JvmStatic
        fun set(text: String?, project: Project?) {
            texts[project ?: this] = text ?: ""
        }
    }
}
