// Stand-in for the platform's TreeUtil: the user objects of Swing tree nodes and paths, children and expansion.
package com.intellij.util.ui.tree

import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath

object TreeUtil {
    @JvmStatic
    fun getUserObject(node: Any?): Any? = if (node is DefaultMutableTreeNode) node.userObject else node

    @JvmStatic
    fun getLastUserObject(path: TreePath?): Any? = path?.let { getUserObject(it.lastPathComponent) }

    @JvmStatic
    fun <T> getLastUserObject(type: Class<T>, path: TreePath?): T? = getLastUserObject(path)?.takeIf(type::isInstance)?.let(type::cast)

    @JvmStatic
    fun listChildren(node: TreeNode): List<TreeNode> = node.children().toList()

    @JvmStatic
    fun promiseExpand(tree: JTree, path: TreePath) = tree.expandPath(path)
}
