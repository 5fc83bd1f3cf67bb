/*
 * Pairs a single-method activation callback with its application message bus topic and a helper
 * returning the topic's synchronous publisher.
 */
package com.telsaria.ampintellij.licensing.events

import com.intellij.util.application
import com.intellij.util.messages.Topic

fun interface SubscriptionActivatedListener {
    fun subscriptionActivated()

    companion object {
        // @JvmField exposes the topic to Java as a plain static field.
        @JvmField
        val SUBSCRIPTION_ACTIVATED_TOPIC =
            Topic.create("Subscription activated event", SubscriptionActivatedListener::class.java)

        @JvmStatic
        fun syncPublisher(): SubscriptionActivatedListener =
            application.messageBus.syncPublisher(SUBSCRIPTION_ACTIVATED_TOPIC)
    }
}
