/*
 * Stops the compose services that belong to the chosen file. A runtime whose compose file list is
 * exactly this one file is brought down whole. For any other runtime, only services whose names
 * this file declares are deleted. The action shows only when at least one runtime exists, and its
 * update runs on a background thread.
 */
package com.telsaria.ampsbb.docker.intellij.actions.compose

import com.telsaria.ampintellij.docker.compose.psi.asComposeFile
import com.telsaria.ampsbb.docker.DockerSpringBundle
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.readAction

class DockerComposeDownAction : BaseDockerComposeLifecycleAction() {
    init {
        templatePresentation.icon = AllIcons.Nodes.Undeploy
        templatePresentation.text = DockerSpringBundle.message("structure.actions.compose.down")
    }

    override suspend fun actionPerformed(runtimes: List<ComposeApplicationRuntime>, e: AnActionEvent) {
        val psiFile = getPsiFile(e) ?: return
        val absolutePath = psiFile.virtualFile?.toNioPath() ?: return
        // PSI must be read under a read action. If the file does not parse as a compose file, the
        // list is empty and the else branch deletes nothing.
        val serviceNames = readAction {
            psiFile.asComposeFile()?.serviceNames ?: emptyList()
        }
        // List equality counts order and size: a runtime built from [a.yml, b.yml] takes the else
        // branch for a.yml.
        runtimes.forEach { runtime ->
            if (runtime.composeFiles == listOf(absolutePath)) {
                // All services declared in the compose file should be removed
                runtime.down()
            } else {
                // Remove only the services declared in this compose file
                runtime.getServiceRuntimes()
                    .filter { serviceNames.contains(it.serviceName) }
                    .forEach { serviceRuntime ->
                        serviceRuntime.deleteService(true, true)
                    }
            }
        }
    }

    override fun update(runtimes: List<ComposeApplicationRuntime>, e: AnActionEvent) {
        e.presentation.isEnabledAndVisible = runtimes.isNotEmpty()
    }

    /**
     * BGT lets update look up runtimes off the EDT.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }
}
