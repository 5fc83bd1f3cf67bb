/*
 * Carries subscription usage reports over the application message bus. activate reports an
 * activation attempt's result, and stateChanged reports a new statistic state, both with a license
 * type that may be null. Callers broadcast through the synchronous publisher, so subscribers run
 * before the call returns.
 */
package com.telsaria.ampintellij.licensing.events

import com.telsaria.ampintellij.licensing.lc.ActivationResult
import com.telsaria.ampintellij.licensing.ui.LicenseStatisticState
import com.telsaria.ampintellij.licensing.ui.LicenseType
import com.intellij.util.application
import com.intellij.util.messages.Topic

interface SubscriptionUsageListener {
    fun activate(type: LicenseType?, activationResult: ActivationResult)

    fun stateChanged(type: LicenseType?, state: LicenseStatisticState)

    companion object {
        val TOPIC = Topic.create("Send subscription usage event", SubscriptionUsageListener::class.java)

        @JvmStatic
        fun syncPublisher(): SubscriptionUsageListener = application.messageBus
            .syncPublisher(TOPIC)
    }
}
