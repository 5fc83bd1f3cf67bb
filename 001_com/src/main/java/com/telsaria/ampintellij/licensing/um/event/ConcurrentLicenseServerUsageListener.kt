package com.telsaria.ampintellij.licensing.um.event

import com.intellij.util.application
import com.intellij.util.messages.Topic

/**
 * Provide the contract on how to handle the license server usage of the concurrent license
 */
interface ConcurrentLicenseServerUsageListener {
    fun onConcurrentLicenseUsage(event: ConcurrentLicenseServerUsageEvent)

    companion object {
        // Application-level topic, so subscribers connect on the application message bus rather
        // than a project one.
        val TOPIC = Topic(
            "License server concurrent usage listener",
            ConcurrentLicenseServerUsageListener::class.java
        )

        @JvmStatic
        fun syncPublisher(): ConcurrentLicenseServerUsageListener = application.messageBus.syncPublisher(TOPIC)
    }
}
