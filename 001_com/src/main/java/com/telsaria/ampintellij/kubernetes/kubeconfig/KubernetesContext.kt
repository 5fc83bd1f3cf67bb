package com.telsaria.ampintellij.kubernetes.kubeconfig

/**
 * A Kubernetes context: its name, the kubeconfig file that defines it and the namespace it works in.
 */
data class KubernetesContext(val kubeconfigPath: String, val name: String, val namespace: String)
