/*
 * Shows a compose file as a leaf of the structure tree, labelled with the file's name, and claims
 * only that file when the view looks for the node of a file.
 */
package com.telsaria.ampintellij.docker.structurepanel

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/**
 * Structure node of a Docker Compose file; compose lifecycle actions act on its file.
 */
class DockerComposeFileNode(project: Project, file: PsiFile, viewSettings: ViewSettings) :
    ProjectViewNode<PsiFile>(project, file, viewSettings) {

    override fun update(presentation: PresentationData) {
        presentation.presentableText = value.name
    }

    override fun getChildren() = emptyList<AbstractTreeNode<*>>()

    /**
     * Compares the PSI file's virtual file, so a PSI file that has no virtual file (null) matches
     * no file.
     */
    override fun contains(file: VirtualFile) = value.virtualFile == file
}
