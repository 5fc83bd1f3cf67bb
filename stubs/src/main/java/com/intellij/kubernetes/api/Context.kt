// Stand-in for the Kubernetes plug-in's Context: a context of a kubeconfig file, with the namespace it names.
package com.intellij.kubernetes.api

data class Context(val name: String, val kubeConfigUrl: String, private val originalNamespace: String?) {
    val originalNamespaceOrDefault: String get() = originalNamespace ?: "default"
}
