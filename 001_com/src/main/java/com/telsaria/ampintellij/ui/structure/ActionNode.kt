/*
 * A leaf node in the project view tree that shows its String value as grayed italic text, with an
 * icon if one was given. Activating the node runs the subclass's doAction instead of opening
 * source. It has no children and reports containing no file.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.SimpleTextAttributes
import javax.swing.Icon

abstract class ActionNode(
    project: Project,
    text: String,
    viewSettings: ViewSettings,
    private val icon: Icon? = null
) : ProjectViewNode<String>(project, text, viewSettings) {
    abstract fun doAction()

    override fun update(presentation: PresentationData) {
        icon?.let(presentation::setIcon)
        presentation.addText(value, SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
    }

    override fun getChildren() = emptyList<AbstractTreeNode<*>>()

    override fun isAlwaysLeaf() = true

    override fun contains(file: VirtualFile) = false

    override fun canNavigate() = true

    override fun canNavigateToSource() = false

    /**
     * canNavigate returning true lets the tree route activation here, and canNavigateToSource
     * returning false keeps it from being treated as a jump to source.
     */
    override fun navigate(requestFocus: Boolean) {
        doAction()
    }
}
