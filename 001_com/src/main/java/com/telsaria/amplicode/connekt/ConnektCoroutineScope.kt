/*
 * Holds one coroutine scope per project in a project service and cancels it when the service is
 * disposed; callers reach it through getConnektCoroutineScope.
 */
package com.telsaria.amplicode.connekt

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The project's scope for the request generator's work, cancelled with the project.
 */
@Service
class ConnektCoroutineScopeHolder : Disposable {
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings or the scope
     * itself.
     */
    val coroutineScope = CoroutineScope(SupervisorJob())

    override fun dispose() = coroutineScope.cancel()
}

fun getConnektCoroutineScope(project: Project): CoroutineScope = project.service<ConnektCoroutineScopeHolder>().coroutineScope
