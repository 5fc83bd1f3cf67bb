// Stand-in for the platform's NotificationGroup: a group plugin.xml declares, which creates its notifications.
package com.intellij.notification

class NotificationGroup(val displayId: String) {
    fun createNotification(title: String, content: String, type: NotificationType): Notification =
        Notification(displayId, title, content, type)

    fun createNotification(content: String, type: NotificationType): Notification = Notification(displayId, content, type)
}
