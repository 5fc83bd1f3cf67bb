// Stand-in for the platform's NotificationAction: a named link of a notification, printed with it (nothing clicks it here).
package com.intellij.notification

class NotificationAction private constructor(val text: String) {
    companion object {
        /** The platform's action runs [action] and expires the notification when clicked. */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun createSimpleExpiring(text: String, action: Runnable): NotificationAction = NotificationAction(text)
    }
}
