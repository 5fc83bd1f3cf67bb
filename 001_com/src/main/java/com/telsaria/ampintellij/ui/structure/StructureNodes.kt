package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.actionSystem.AnActionEvent

/** The structure node an action was called on. */
fun node(e: AnActionEvent): NodeDescriptor<*>? = e.getData(StructureKeys.STRUCTURE_NODE)
