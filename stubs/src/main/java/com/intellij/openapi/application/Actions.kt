// Stand-in for the platform's read-action and EDT helpers, run through the core Application.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlin.coroutines.CoroutineContext

fun <T> runReadAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable(action))

fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) {
    ApplicationManager.getApplication().invokeLater(runnable, modalityState ?: ModalityState.defaultModalityState())
}

suspend fun <T> readAction(action: () -> T): T = runReadAction(action)

/**
 * Runs a blocking read action at once, without the platform's wait for indexing to end.
 */
suspend fun <T> smartReadAction(project: Project, action: () -> T): T = runReadAction(action)

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Swing
