/*
 * Whenever a tree node is expanded, this expands those of its direct children whose user object is
 * an AutoExpandedNode. Each such expansion fires this listener again, so expansion cascades down
 * through nested auto-expanded nodes. installOn attaches a new listener to a tree, and collapsing
 * does nothing.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.tree.TreeUtil
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.tree.TreeNode

/**
 * Listener for [Tree] that expands children of expanded tree nodes if they are instances of [AutoExpandedNode].
 */
class ChildNodesAutoExpandListener(private val tree: Tree) : TreeExpansionListener {
    override fun treeExpanded(event: TreeExpansionEvent) {
        // Path components that are not TreeNode instances are ignored.
        val node = event.path.lastPathComponent as? TreeNode ?: return
        val childPaths = TreeUtil.listChildren(node).map { event.path.pathByAddingChild(it) }
        childPaths.filter { TreeUtil.getLastUserObject(it) is AutoExpandedNode }
            .forEach { TreeUtil.promiseExpand(tree, it) }
    }

    override fun treeCollapsed(event: TreeExpansionEvent?) {
    }

    companion object {
        fun installOn(tree: Tree) {
            tree.addTreeExpansionListener(ChildNodesAutoExpandListener(tree))
        }
    }
}
