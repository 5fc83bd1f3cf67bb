// Stand-in for the platform's withBackgroundProgress: prints the progress title and runs the action (the IDE shows it in its status bar).
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean, action: suspend CoroutineScope.() -> T): T {
    println("progress: $title")
    return coroutineScope(action)
}
