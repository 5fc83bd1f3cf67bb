// Stand-in for the platform's Notifications: the application topic every shown notification is published on.
package com.intellij.notification

import com.intellij.util.messages.Topic

interface Notifications {
    fun notify(notification: Notification)

    companion object {
        @JvmField
        val TOPIC: Topic<Notifications> = Topic.create("Notifications", Notifications::class.java)
    }
}
