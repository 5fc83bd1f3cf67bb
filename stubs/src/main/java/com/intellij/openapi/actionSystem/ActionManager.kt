// Stand-in for the platform's ActionManager: the actions registered from plugin.xml, by id.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.application.ApplicationManager

open class ActionManager {
    private val actions = LinkedHashMap<String, AnAction>()

    fun registerAction(actionId: String, action: AnAction) {
        actions[actionId] = action
    }

    fun getAction(actionId: String): AnAction? = actions[actionId]

    companion object {
        @JvmStatic
        fun getInstance(): ActionManager = ApplicationManager.getApplication().getService(ActionManager::class.java)
    }
}
