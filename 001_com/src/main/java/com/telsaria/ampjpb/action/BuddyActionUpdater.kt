package com.telsaria.ampjpb.action

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Tells the JPA actions where they were called from.
 */
@Service
class BuddyActionUpdater {

    /**
     * A global action place hands the action no selection to act on: the main menu, the action search and
     * keyboard shortcuts.
     */
    fun isGlobalActionPlace(e: AnActionEvent): Boolean = e.place in GLOBAL_ACTION_PLACES

    companion object {
        private val GLOBAL_ACTION_PLACES = setOf(ActionPlaces.MAIN_MENU, ActionPlaces.ACTION_SEARCH, ActionPlaces.KEYBOARD_SHORTCUT)

        fun getInstance(project: Project): BuddyActionUpdater = project.service()
    }
}
