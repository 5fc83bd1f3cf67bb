/*
 * Declares data keys through which structure-view nodes, the pane, an action filter and view
 * settings are published to and read from data contexts.
 */
package com.telsaria.ampintellij.ui.structure

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.actionSystem.DataKey

object StructureKeys {
    @JvmField
    val STRUCTURE_NODE = DataKey.create<NodeDescriptor<*>>("telsaria.structure.Node")
    @JvmField
    val STRUCTURE_VIEW = DataKey.create<HProjectViewPane>("telsaria.structure.view")
    @JvmField
    val ACTION_FILTER = DataKey.create<ActionFilter>("telsaria.action.filter")
    val VIEW_SETTINGS = DataKey.create<ViewSettings>("telsaria.structure.view.settings")
}
