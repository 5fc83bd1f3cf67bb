package com.telsaria.ampintellij.licensing.um.event

import com.intellij.util.application
import com.intellij.util.messages.Topic

/**
 * Provide the contract on how to handle the local usage of the concurrent license
 */
interface ConcurrentLicenseLocalUsageListener {
    fun onConcurrentLicenseUsage(event: ConcurrentLicenseLocalUsageEvent)

    companion object {
        // Application-level topic: listeners must subscribe on the application message bus, not a
        // project bus, to receive these events.
        val TOPIC: Topic<ConcurrentLicenseLocalUsageListener> = Topic.create(
            "Local concurrent license usage listener",
            ConcurrentLicenseLocalUsageListener::class.java
        )

        @JvmStatic
        fun syncPublisher(): ConcurrentLicenseLocalUsageListener = application
            .messageBus
            .syncPublisher(TOPIC)

    }
}
