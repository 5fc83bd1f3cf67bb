/*
 * Builds the LicenseInfoMessage describing this process from the current subscription, license
 * state and machine identity, or returns null when there is no subscription id.
 */
package com.telsaria.ampintellij.licensing.um

import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import java.util.Date
import kotlin.jvm.JvmStatic

object LicenseInfoMessageFactory {
    /**
     * Captured once, when the object is first initialized, so every message carries the same start
     * time.
     */
    private val appStartTime = Date()

    @JvmStatic
    fun createLicenseInfo(): LicenseInfoMessage? {
        val sid = SubscriptionManager.getInstance().subscriptionID ?: return null
        val licenseState = LicenseStateManager.getInstance().licenseState
        return LicenseInfoMessage(
                sid,
                SubscriptionManager.getInstance().locationId,
                appStartTime.time,
                licenseState,
                MachineIdProvider.getHostName(),
                MachineIdProvider.getUser()
        )
    }
}
