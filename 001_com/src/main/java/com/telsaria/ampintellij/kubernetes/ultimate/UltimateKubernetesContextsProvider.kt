/*
 * Adapts the IDE Kubernetes API's configured contexts to the plugin's KubernetesContext model and
 * lets callers add or select contexts through it. Reads go straight to KubernetesApiProvider,
 * while writes run inside tryAndReportAsync, which hands failures to the project's notification
 * manager.
 */
package com.telsaria.ampintellij.kubernetes.ultimate

import com.telsaria.ampintellij.kubernetes.kubeconfig.KubernetesContext
import com.telsaria.ampintellij.kubernetes.kubeconfig.KubernetesContextsProvider
import com.intellij.kubernetes.api.Context
import com.intellij.kubernetes.api.KubernetesApiProvider
import com.intellij.kubernetes.view.notification.KubernetesNotificationManager
import com.intellij.openapi.project.Project
import java.io.File
import java.net.URI

class UltimateKubernetesContextsProvider : KubernetesContextsProvider {
    override fun getContexts(project: Project): List<KubernetesContext> {
        return KubernetesApiProvider.getInstance(project).configuredContexts
            .map { convert(it) }
    }

    private fun convert(context: Context): KubernetesContext {
        return with(context) {
            // Turns the kubeconfig URL into a filesystem path, so file:/home/u/.kube/config
            // becomes /home/u/.kube/config.
            val path = URI(kubeConfigUrl).path
            KubernetesContext(path, name, originalNamespaceOrDefault)
        }
    }

    override suspend fun addContext(project: Project, name: String, kubeconfigPath: String, select: Boolean) {
        val apiProvider = KubernetesApiProvider.getInstance(project)
        KubernetesNotificationManager.getInstance(project).tryAndReportAsync {
            // New contexts start in namespace "default", and the path is made into a file URI, the
            // same URL form that convert reads back.
            val context = Context(name, File(kubeconfigPath).toURI().toString(), "default")
            apiProvider.addContexts(listOf(context))
            if (select) {
                apiProvider.setContextToSettings(context)
            }
        }
    }

    override suspend fun selectContext(project: Project, name: String) {
        val apiProvider = KubernetesApiProvider.getInstance(project)
        KubernetesNotificationManager.getInstance(project).tryAndReportAsync {
            // If no context has this name, null is passed on to setContextToSettings.
            val context = apiProvider.configuredContexts.firstOrNull { it.name == name }
            apiProvider.setContextToSettings(context)
        }
    }

    override fun getCurrentContext(project: Project): KubernetesContext? {
        val apiProvider = KubernetesApiProvider.getInstance(project)
        return apiProvider.selectedContext?.let { convert(it) }
    }
}
