/*
 * Broadcasts subscription expiry and ban warnings over the application message bus. Every callback
 * has an empty default body, so subscribers override only the events they handle.
 */
package com.telsaria.ampintellij.licensing.lc

import com.intellij.util.application
import com.intellij.util.messages.Topic

interface SubscriptionNotificationsListener {

    fun subscriptionAboutToExpire(days: Long, trial: Boolean) {}

    fun trialSubscriptionExpired() {}

    fun subscriptionExpired() {}

    fun subscriptionBanned() {}

    companion object {
        @JvmField
        val TOPIC = Topic.create(
            "Subscription Expiration Notifications",
            SubscriptionNotificationsListener::class.java
        )

        @JvmStatic
        fun syncPublisher(): SubscriptionNotificationsListener = application.messageBus
            .syncPublisher(TOPIC)
    }
}
