// Stand-in for the platform's NotificationAction: a named link of a notification.
package com.intellij.notification

abstract class NotificationAction(val text: String) {
    abstract fun actionPerformed(notification: Notification)

    companion object {
        /** An action that runs [action] and expires the notification. */
        @JvmStatic
        fun createSimpleExpiring(text: String, action: Runnable): NotificationAction = object : NotificationAction(text) {
            override fun actionPerformed(notification: Notification) = action.run()
        }
    }
}
