// Stand-in for the platform's Notification: notify() prints it and publishes it on Notifications.TOPIC.
package com.intellij.notification

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

open class Notification(private val groupId: String, val content: String, val type: NotificationType) {
    var title: String = ""
        private set
    private var subtitle: String? = null
    private val actions: MutableList<NotificationAction> = ArrayList()

    constructor(groupId: String, title: String, content: String, type: NotificationType) : this(groupId, content, type) {
        this.title = title
    }

    fun setTitle(title: String?, subtitle: String?): Notification = apply {
        this.title = title ?: ""
        this.subtitle = subtitle
    }

    fun addAction(action: NotificationAction): Notification = apply { actions.add(action) }

    fun notify(project: Project?) {
        val head = listOfNotNull(title.ifEmpty { null }, subtitle).joinToString(" / ")
        // The notification is only printed to standard output here, while the platform shows it in
        // a balloon and its notification list.
        println("notification [$groupId] $type: ${if (head.isEmpty()) "" else "$head: "}$content" +
            actions.joinToString("") { " [${it.text}]" })
        ApplicationManager.getApplication().messageBus.syncPublisher(Notifications.TOPIC).notify(this)
    }
}
