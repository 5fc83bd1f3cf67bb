// Stand-in for the Kubernetes plug-in's KubernetesApiProvider: a project's contexts, read from the kubeconfig file, and the selected one.
package com.intellij.kubernetes.api

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.SafeConstructor
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The kubeconfig file is found as kubectl finds it: the system property `kubeconfig`, else the first
 * file of `KUBECONFIG`, else `~/.kube/config`. It is read anew for each look at the contexts.
 */
@Service
class KubernetesApiProvider {
    private val kubeconfig: File = File(
        System.getProperty("kubeconfig") ?: System.getenv("KUBECONFIG")?.split(File.pathSeparator)?.firstOrNull { it.isNotEmpty() }
            ?: "${System.getProperty("user.home")}/.kube/config"
    ).absoluteFile
    private val added = CopyOnWriteArrayList<Context>()
    private val changes = MutableSharedFlow<Context?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @Volatile
    var selectedContext: Context? = readKubeconfig().let { (contexts, current) -> contexts.firstOrNull { it.name == current } }
        private set

    /** Emits the newly selected context on each change of the selection; a collector that starts late gets the last change. */
    val contextChanged: Flow<Context?> get() = changes

    val configuredContexts: List<Context> get() = (readKubeconfig().first + added).distinct()

    fun addContexts(contexts: List<Context>) {
        added.addAllAbsent(contexts)
    }

    fun setContextToSettings(context: Context?) {
        if (context == selectedContext) return
        selectedContext = context
        changes.tryEmit(context)
    }

    /** The contexts of the kubeconfig file and the name of its current context. */
    private fun readKubeconfig(): Pair<List<Context>, String?> {
        if (!kubeconfig.isFile) return emptyList<Context>() to null
        val config = kubeconfig.reader().use { Yaml(SafeConstructor(LoaderOptions())).load<Map<String, Any?>?>(it) }.orEmpty()
        val url = kubeconfig.toURI().toString()
        val contexts = (config["contexts"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map {
            Context(it["name"].toString(), url, (it["context"] as? Map<*, *>)?.get("namespace")?.toString())
        }
        return contexts to config["current-context"]?.toString()
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): KubernetesApiProvider = project.service()
    }
}
