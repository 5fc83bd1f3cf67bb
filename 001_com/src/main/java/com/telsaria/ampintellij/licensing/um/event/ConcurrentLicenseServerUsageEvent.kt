package com.telsaria.ampintellij.licensing.um.event

/**
 * An event which triggered by a plugin running when there is a concurrent license used on the license server.
 *
 * [licenseNo] - concurrently used license of the user
 */
class ConcurrentLicenseServerUsageEvent(
    val licenseNo: String
) {

    /** Triggers a notification to subscribed instances */
    fun post() {
        // Synchronous like the local event: all subscribed listeners run before post() returns.
        ConcurrentLicenseServerUsageListener.syncPublisher().onConcurrentLicenseUsage(this)
    }
}
