/*
 * Runs DockerComposeDownAction on a project opened from src/test/resources/projects/docker, then
 * reads the requests sent and the runtimes and services left from that project's
 * DockerLocalServer. On the editor toolbar, shop/compose.yaml leads to one "down shop" request. A
 * file of the multi-file runtime monitoring leads to one forced delete, with volumes, for each
 * service that file declares. runOnNode sends the action from the structure popup with a selected
 * node instead. JUnit builds a fresh instance, and so a fresh host, for each test.
 */
package com.telsaria.ampsbb.docker.intellij.actions.compose

import com.intellij.docker.DockerLocalServer
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.telsaria.ampintellij.docker.structurepanel.DockerComposeFileNode
import com.telsaria.ampintellij.ui.structure.StructureKeys
import example.IdeHost
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import javax.swing.SwingUtilities

class DockerComposeDownActionTest {
    /**
     * The empty lambda drops the lines the host reports; IdeHostTest collects them instead.
     */
    private val host = IdeHost(File("src/test/resources/projects/docker").absoluteFile) {}.open()
    private val docker get() = DockerLocalServer.getInstance(host.project)

    @AfterEach
    fun dispose() = Disposer.dispose(host)

    /**
     * single throws when no runtime or more than one runtime has the name, so the test fails
     * instead of picking one.
     */
    private fun services(name: String) = docker.composeRuntimes.single { it.name == name }.getServiceRuntimes().map { it.serviceName }

    /** Runs the action as the structure tree calls it, on a selected node, and returns whether it was shown. */
    private fun runOnNode(node: NodeDescriptor<*>?): Boolean {
        val action = ActionManager.getInstance().getAction("DockerComposeDownAction")!!
        val data = mapOf(CommonDataKeys.PROJECT.name to host.project, StructureKeys.STRUCTURE_NODE.name to node,
            CommonDataKeys.PSI_FILE.name to host.psiFile("shop/compose.yaml"))
        // The template presentation is cloned so that update changes only this event's copy. The
        // data provider answers by key name from the map and gives null for any other key.
        val event = AnActionEvent(null, { data[it] }, "StructureViewPopup", action.templatePresentation.clone())
        action.update(event)
        if (event.presentation.isEnabledAndVisible) action.actionPerformed(event)
        // Waits for everything already queued on the Swing event thread, so work the action posts
        // there is done before the requests are read.
        SwingUtilities.invokeAndWait {}
        return event.presentation.isEnabledAndVisible
    }

    @Test
    fun `down on the editor toolbar of a compose file downs the runtime started from that file alone`() {
        host.runAction("DockerComposeDownAction", "shop/compose.yaml")

        assertEquals(listOf("down shop"), docker.requests)
        assertEquals(listOf("monitoring"), docker.composeRuntimes.map { it.name })
    }

    @Test
    fun `on a file of a multi-file runtime only the services that file declares are deleted`() {
        host.runAction("DockerComposeDownAction", "monitoring/compose.yaml")

        assertEquals(listOf("delete service grafana of monitoring (force=true, volumes=true)",
            "delete service prometheus of monitoring (force=true, volumes=true)"), docker.requests)
        assertEquals(listOf("postgres"), services("monitoring"))
        assertEquals(listOf("web", "api"), services("shop"))
    }

    @Test
    fun `the action shows only for a compose file the Docker server runs, and only if the registry shows it on the editor toolbar`() {
        assertFalse(host.runAction("DockerComposeDownAction", "idle/compose.yaml").presentation.isVisible)

        val key = Registry.get("amplicode.docker.compose.editor.toolbar.lifecycle.show")
        key.setValue(false)
        // The finally block turns the key back on, so a failed assertion does not leave it off for
        // later tests.
        try {
            assertFalse(host.runAction("DockerComposeDownAction", "shop/compose.yaml").presentation.isVisible)
            // the flag is the editor toolbar's alone
            assertTrue(runOnNode(DockerComposeFileNode(host.project, host.psiFile("monitoring/compose.db.yaml"), ViewSettings.DEFAULT)))
        } finally {
            key.setValue(true)
        }
        // Only the node run reached the server; the hidden toolbar runs sent nothing.
        assertEquals(listOf("delete service postgres of monitoring (force=true, volumes=true)"), docker.requests)
    }

    @Test
    fun `outside the editor toolbar only a selected compose file node counts, not the file in the context`() {
        // A project view node over a matching compose file that is not a DockerComposeFileNode, so
        // only the node's type sets it apart.
        val otherNode = object : ProjectViewNode<PsiFile>(host.project, host.psiFile("shop/compose.yaml"), ViewSettings.DEFAULT) {
            override fun update(presentation: PresentationData) {}
            override fun getChildren() = emptyList<AbstractTreeNode<*>>()
            override fun contains(file: VirtualFile) = false
        }

        // With no node selected the action stays hidden, even though shop/compose.yaml is the PSI
        // file in the context.
        assertFalse(runOnNode(null))
        assertFalse(runOnNode(otherNode))
        assertTrue(docker.requests.isEmpty())
    }
}
