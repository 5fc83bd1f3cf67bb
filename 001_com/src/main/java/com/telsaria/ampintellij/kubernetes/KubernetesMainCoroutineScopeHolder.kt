package com.telsaria.ampintellij.kubernetes

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job

/**
 * The main coroutine scope of the Kubernetes tools. Each user works in a child scope of it, so the
 * failure of one child leaves the others running.
 */
object KubernetesMainCoroutineScopeHolder {
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("Kubernetes"))

    fun createChildScope(): CoroutineScope =
        CoroutineScope(mainScope.coroutineContext + SupervisorJob(mainScope.coroutineContext.job))
}
