/*
 * Base for IntelliJ actions that work on the Docker Compose runtimes tied to one compose file. The
 * file comes from the editor toolbar's PSI file, or from the value of node(e) when that is a
 * DockerComposeFileNode. update hides the action when no file is found, then passes that file's
 * runtimes to the subclass update. actionPerformed launches a coroutine on the EDT in the runtimes
 * service's scope. That coroutine looks the runtimes up again and calls the suspending subclass
 * hook.
 */
package com.telsaria.ampsbb.docker.intellij.actions.compose

import com.telsaria.ampintellij.docker.intellij.intellij.DockerLocalServerRuntimesService
import com.telsaria.ampintellij.docker.structurepanel.DockerComposeFileNode
import com.telsaria.ampintellij.ui.structure.node
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.EDT
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseDockerComposeLifecycleAction : AnAction() {
    companion object {
        /**
         * Registry flag that only affects the editor toolbar; every other place ignores it.
         */
        private const val SHOW_IN_EDITOR_TOOLBAR_KEY = "amplicode.docker.compose.editor.toolbar.lifecycle.show"
    }

    override fun actionPerformed(e: AnActionEvent) {
        val psiFile = getPsiFile(e) ?: return
        val project = psiFile.project
        // Runtimes are fetched inside the coroutine, when it runs, not reused from the last update
        // call.
        DockerLocalServerRuntimesService.getInstance(project).coroutineScope.launch(Dispatchers.EDT) {
            val runtimes = getComposeFileRuntimes(psiFile)
            actionPerformed(runtimes, e)
        }
    }

    abstract suspend fun actionPerformed(runtimes: List<ComposeApplicationRuntime>, e: AnActionEvent)

    override fun update(e: AnActionEvent) {
        val psiFile = getPsiFile(e)
        // && binds tighter than ||, so the registry flag is read only when the place is the editor
        // toolbar.
        if (psiFile == null || e.place == ActionPlaces.EDITOR_TOOLBAR && !Registry.get(SHOW_IN_EDITOR_TOOLBAR_KEY).asBoolean()) {
            e.presentation.isEnabledAndVisible = false
            return
        }

        update(getComposeFileRuntimes(psiFile), e)
    }

    abstract fun update(runtimes: List<ComposeApplicationRuntime>, e: AnActionEvent)

    protected fun getPsiFile(e: AnActionEvent): PsiFile? {
        // The place decides the data source, so an editor-toolbar event never falls back to the
        // structure node.
        return if (e.place == ActionPlaces.EDITOR_TOOLBAR) {
            e.getData(CommonDataKeys.PSI_FILE)
        } else {
            (node(e) as? DockerComposeFileNode)?.value
        }
    }

    private fun getComposeFileRuntimes(psiFile: PsiFile): List<ComposeApplicationRuntime> {
        val project = psiFile.project
        return DockerLocalServerRuntimesService.getInstance(project).getComposeFileRuntimes(psiFile)
    }
}
