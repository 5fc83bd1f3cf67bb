/*
 * Pairs a single-method deactivation callback with its application message bus topic and a helper
 * returning the topic's synchronous publisher for broadcasting.
 */
package com.telsaria.ampintellij.licensing.events

import com.intellij.util.application
import com.intellij.util.messages.Topic

fun interface SubscriptionDeactivatedListener {
    fun subscriptionDeactivated()

    companion object {
        // @JvmField exposes the topic to Java as a plain static field.
        @JvmField
        val SUBSCRIPTION_DEACTIVATION_TOPIC =
            Topic.create("Subscription deactivated event", SubscriptionDeactivatedListener::class.java)

        @JvmStatic
        fun syncPublisher(): SubscriptionDeactivatedListener =
            application.messageBus.syncPublisher(SUBSCRIPTION_DEACTIVATION_TOPIC)
    }
}
