package com.telsaria.ampjpb.action.creation.ds

import com.telsaria.ampintellij.ui.structure.StructureKeys
import com.telsaria.ampjpb.JpaIcons
import com.telsaria.ampjpb.action.BuddyActionUpdater
import com.telsaria.ampjpb.action.JpbProjectAction
import com.telsaria.ampjpb.ui.toolwindow.structure.node2.DataSourceActionsPlace
import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

open class CreateCustomDsAction :
    JpbProjectAction(JpaIcons.Tree.DATA_STORES) {

    override fun skipLicenseCheck(): Boolean = true

    override fun doActionPerformed(e: AnActionEvent, project: Project) {
        DataStoreManagerExtension.getInstance().createDataStore(project)
    }

    override fun customUpdate(e: AnActionEvent, project: Project) {
        // In a global action place the action is always shown and enabled, whatever node is
        // selected.
        if (BuddyActionUpdater.getInstance(project).isGlobalActionPlace(e)) {
            e.presentation.setEnabledAndVisible(true)
            return
        }
        val selectedNode = e.getData(StructureKeys.STRUCTURE_NODE)
        e.presentation.setEnabledAndVisible(isCustomEnabled(selectedNode))
    }

    protected open fun isCustomEnabled(selectedNode: NodeDescriptor<*>?) = selectedNode is DataSourceActionsPlace

    /**
     * Only a disposed project counts as incorrect. Subclasses can change this by overriding
     * isProjectDisposed.
     */
    override fun isIncorrectProject(project: Project, e: AnActionEvent) = isProjectDisposed(project, e)

    open fun isProjectDisposed(project: Project, e: AnActionEvent): Boolean {
        return project.isDisposed
    }

    /**
     * Update runs on a background thread, so customUpdate and isCustomEnabled must not need the
     * EDT.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean = true
}
