/*
 * Drives the project's Kubernetes contexts through the application's KubernetesContextsProvider
 * service, with the kubeconfig system property set to the kubeconfig file in the test project. One
 * test selects another context and waits for the Services view event that the change causes. The
 * other adds a context whose kubeconfig path contains a space, then checks that it is stored last
 * and made current.
 */
package com.telsaria.ampintellij.kubernetes

import com.intellij.execution.services.ServiceEvent
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.util.Disposer
import com.telsaria.ampintellij.kubernetes.helm.view.HelmServiceViewContributor
import com.telsaria.ampintellij.kubernetes.kubeconfig.KubernetesContext
import com.telsaria.ampintellij.kubernetes.kubeconfig.KubernetesContextsProvider
import example.IdeHost
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class KubernetesContextTest {
    private val projectDir = File("src/test/resources/projects/start").absoluteFile
    private val kubeconfig = File(projectDir, "kubeconfig").path
    /**
     * The property is set after the host is built but before open(), so it is already in place
     * while the project opens. dispose clears it so that later tests do not inherit it.
     */
    private val host = IdeHost(projectDir) {}.also { System.setProperty("kubeconfig", kubeconfig) }.open()
    private val provider = host.appEnvironment.application.getService(KubernetesContextsProvider::class.java)

    @AfterEach
    fun dispose() {
        System.clearProperty("kubeconfig")
        Disposer.dispose(host)
    }

    @Test
    fun `selecting another context refreshes the Helm view`() {
        val events = LinkedBlockingQueue<ServiceEvent>()
        // The subscription is made before the selection so the refresh event cannot be missed; the
        // queue keeps it until the later poll reads it.
        host.appEnvironment.application.messageBus.connect(host).subscribe(ServiceEventListener.TOPIC, ServiceEventListener { events.add(it) })
        assertEquals(listOf("dev", "staging"), provider.getContexts(host.project).map { it.name })
        assertEquals(KubernetesContext(kubeconfig, "dev", "shop"), provider.getCurrentContext(host.project))

        runBlocking { provider.selectContext(host.project, "staging") }

        // poll gives null after ten seconds without an event, so a missing refresh fails as a
        // mismatch with the Helm contributor class instead of hanging.
        assertEquals(HelmServiceViewContributor::class.java, events.poll(10, TimeUnit.SECONDS)?.contributorClass)
        assertEquals(KubernetesContext(kubeconfig, "staging", "default"), provider.getCurrentContext(host.project))
    }

    @Test
    fun `an added context keeps its kubeconfig path, spaces too, and becomes current when selected`() {
        // The directory name holds a space, and the stored context must keep that path unchanged.
        val other = File(projectDir, "other configs/kubeconfig").path
        runBlocking { provider.addContext(host.project, "qa", other, select = true) }

        val qa = KubernetesContext(other, "qa", "default")
        assertEquals(qa, provider.getContexts(host.project).last())
        assertEquals(qa, provider.getCurrentContext(host.project))
    }
}
