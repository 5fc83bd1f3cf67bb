// Stand-in for the platform's TreeState: the expanded and selected nodes of a tree, by their names, to restore on a rebuilt tree.
package com.intellij.ide.util.treeView

import javax.swing.JTree
import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath

class TreeState private constructor(private val expanded: List<List<String>>, private val selected: List<List<String>>) {
    fun applyTo(tree: JTree) {
        expanded.mapNotNull { find(tree, it) }.forEach(tree::expandPath)
        selected.mapNotNull { find(tree, it) }.takeIf { it.isNotEmpty() }?.let { tree.selectionPaths = it.toTypedArray() }
    }

    private fun find(tree: JTree, names: List<String>): TreePath? {
        var node = tree.model.root as? TreeNode ?: return null
        if (node.toString() != names.first()) return null
        var path = TreePath(node)
        for (name in names.drop(1)) {
            node = node.children().toList().firstOrNull { it.toString() == name } ?: return null
            path = path.pathByAddingChild(node)
        }
        return path
    }

    companion object {
        /** The tree's expanded nodes when [persistExpand], its selection when [persistSelect]; [ignored] has no use here. */
        @JvmStatic
        fun createOn(tree: JTree, persistExpand: Boolean, persistSelect: Boolean, ignored: Boolean): TreeState {
            fun names(path: TreePath) = path.path.map { it.toString() }
            val root = tree.model.root ?: return TreeState(emptyList(), emptyList())
            val expanded = if (persistExpand) tree.getExpandedDescendants(TreePath(root))?.toList().orEmpty().map(::names) else emptyList()
            val selected = if (persistSelect) tree.selectionPaths.orEmpty().map(::names) else emptyList()
            return TreeState(expanded, selected)
        }
    }
}
