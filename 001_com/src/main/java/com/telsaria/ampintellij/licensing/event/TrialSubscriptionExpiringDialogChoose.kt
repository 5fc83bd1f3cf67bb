/*
 * Message-bus topic through which the trial expiring dialog reports a prolong choice;
 * syncPublisher returns an application-level publisher whose calls reach every subscriber
 * synchronously.
 */
package com.telsaria.ampintellij.licensing.event

import com.intellij.util.application
import com.intellij.util.messages.Topic

interface TrialSubscriptionExpiringDialogChoose {
    fun prolong()

    fun sendStatistic(place: String)

    companion object {
        val TOPIC: Topic<TrialSubscriptionExpiringDialogChoose> = Topic.create(
            "Trial subscription expiring dialog choose",
            TrialSubscriptionExpiringDialogChoose::class.java
        )

        fun syncPublisher() = application.messageBus
            .syncPublisher(TOPIC)
    }
}
