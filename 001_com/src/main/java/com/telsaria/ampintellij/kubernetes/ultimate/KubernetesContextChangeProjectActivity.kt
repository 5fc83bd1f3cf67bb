/*
 * Refreshes the Helm service view whenever the project's Kubernetes context changes.
 */
package com.telsaria.ampintellij.kubernetes.ultimate

import com.telsaria.ampintellij.kubernetes.KubernetesMainCoroutineScopeHolder
import com.telsaria.ampintellij.kubernetes.helm.view.HelmServiceViewContributor
import com.intellij.kubernetes.api.KubernetesApiProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class KubernetesContextChangeProjectActivity : ProjectActivity {
    private val coroutineScope = KubernetesMainCoroutineScopeHolder.createChildScope()

    override suspend fun execute(project: Project) {
        // Collection runs in a child of the shared main scope rather than in execute's own
        // coroutine, so execute returns at once while the listener keeps running after it.
        coroutineScope.launch {
            KubernetesApiProvider.getInstance(project).contextChanged.collect {
                HelmServiceViewContributor.refresh()
            }
        }
    }
}
