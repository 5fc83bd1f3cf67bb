package com.telsaria.ampintellij.licensing.um.event

import com.telsaria.ampintellij.licensing.um.LicenseInfoMessage

/**
 * An event which triggered by a plugin running when there is a concurrent license used by a local user on a different machine.
 *
 * [hostName] - hostName of the user who uses the license concurrently on a different machine
 * [hostAddress] - hostAddress of the user who uses the license concurrently on a different machine
 * [otherMachineLicenseInfo] - information about the license details
 */
data class ConcurrentLicenseLocalUsageEvent(
    val hostName: String,
    val hostAddress: String,
    val otherMachineLicenseInfo: LicenseInfoMessage
) {

    /** Triggers a notification to subscribed instances */
    fun post() {
        // Delivered synchronously on the application message bus, so every subscribed listener
        // runs on the calling thread before post() returns.
        ConcurrentLicenseLocalUsageListener.syncPublisher().onConcurrentLicenseUsage(this)
    }

}
