// Stand-in for the Kubernetes plug-in's KubernetesNotificationManager: runs an action and reports its failure instead of throwing it.
package com.intellij.kubernetes.view.notification

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import kotlin.coroutines.cancellation.CancellationException

@Service
class KubernetesNotificationManager(private val project: Project) {
    suspend fun tryAndReportAsync(action: suspend () -> Unit) {
        try {
            action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            thisLogger().warn("Kubernetes (${project.name}): ${e.message}", e)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): KubernetesNotificationManager = project.service()
    }
}
