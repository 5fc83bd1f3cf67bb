// Stand-in for the platform's Tree: a Swing tree.
package com.intellij.ui.treeStructure

import javax.swing.JTree
import javax.swing.tree.TreeModel

open class Tree(model: TreeModel) : JTree(model)
