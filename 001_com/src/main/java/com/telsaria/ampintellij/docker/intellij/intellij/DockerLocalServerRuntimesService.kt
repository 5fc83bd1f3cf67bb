package com.telsaria.ampintellij.docker.intellij.intellij

import com.intellij.docker.DockerLocalServer
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The runtimes of the local Docker server for the project's compose files; its scope runs the project's Docker work
 * and ends with the project.
 */
@Service
class DockerLocalServerRuntimesService(private val project: Project) : Disposable {
    val coroutineScope = CoroutineScope(SupervisorJob())

    /** The compose applications running on the local server that were started from this file, alone or with others. */
    fun getComposeFileRuntimes(psiFile: PsiFile): List<ComposeApplicationRuntime> {
        val path = psiFile.virtualFile?.toNioPath() ?: return emptyList()
        return DockerLocalServer.getInstance(project).composeRuntimes.filter { path in it.composeFiles }
    }

    override fun dispose() {
        coroutineScope.cancel()
    }

    companion object {
        fun getInstance(project: Project): DockerLocalServerRuntimesService = project.service()
    }
}
