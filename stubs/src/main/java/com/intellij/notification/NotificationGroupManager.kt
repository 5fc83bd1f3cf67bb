// Stand-in for the platform's NotificationGroupManager: the notification groups plugin.xml declares, by id (registered by the host).
package com.intellij.notification

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import java.util.concurrent.ConcurrentHashMap

@Service
class NotificationGroupManager {
    private val groups = ConcurrentHashMap<String, NotificationGroup>()

    fun registerNotificationGroup(group: NotificationGroup) {
        groups[group.displayId] = group
    }

    fun getNotificationGroup(groupId: String): NotificationGroup? = groups[groupId]

    companion object {
        @JvmStatic
        fun getInstance(): NotificationGroupManager =
            ApplicationManager.getApplication().getService(NotificationGroupManager::class.java)
    }
}
