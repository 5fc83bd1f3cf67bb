package com.telsaria.ampintellij.kubernetes.kubeconfig

import com.intellij.openapi.project.Project

/**
 * The Kubernetes contexts a project can work with, and the one it works with now.
 */
interface KubernetesContextsProvider {
    fun getContexts(project: Project): List<KubernetesContext>

    suspend fun addContext(project: Project, name: String, kubeconfigPath: String, select: Boolean)

    suspend fun selectContext(project: Project, name: String)

    fun getCurrentContext(project: Project): KubernetesContext?
}
