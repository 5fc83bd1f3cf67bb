/*
 * Stores application-level licensing flags in an XML file. The flags record which expiry and ban
 * notifications were already shown, whether a trial is still available, and when the company
 * license offer panel was last shown. The platform serializes the instance that getState returns
 * and copies loaded values back into that same instance.
 */
package com.telsaria.ampintellij.licensing

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.util.xmlb.XmlSerializerUtil
import kotlin.jvm.JvmStatic

@Service
@State(
    name = "LicensingApplicationSettings",
    storages = [Storage("amplicode-licensing.xml")]
)
class LicensingConfigState : PersistentStateComponent<LicensingConfigState> {
    var trialExpiredNotificationShown = false
    var subscriptionExpiredNotificationShown = false
    var oneDayBeforeSubscriptionExpiredNotificationShown = false
    var threeDaysBeforeSubscriptionExpiredNotificationShown = false
    var sevenDaysBeforeSubscriptionExpiredNotificationShown = false
    var subscriptionBannedNotificationShown = false
    /**
     * Unlike the notification flags, resetNotifications does not change trialAvailable.
     */
    var trialAvailable: Boolean = true
    var concurrentDialogShown: Boolean = false

    var companyLicenseOfferNotificationPanelEnabled: Boolean = true
    var companyLicenseOfferNotificationPanelLastShownTime: Long = 0L

    override fun getState(): LicensingConfigState = this

    override fun loadState(state: LicensingConfigState) {
        // copyBean copies the loaded bean's properties onto this object, so callers that already
        // hold the service instance see the restored values.
        XmlSerializerUtil.copyBean(state, this)
    }

    /**
     * Clears every shown flag and turns the company offer panel back on, so each notification can
     * appear again.
     */
    fun resetNotifications() {
        trialExpiredNotificationShown = false
        subscriptionExpiredNotificationShown = false
        oneDayBeforeSubscriptionExpiredNotificationShown = false
        threeDaysBeforeSubscriptionExpiredNotificationShown = false
        sevenDaysBeforeSubscriptionExpiredNotificationShown = false
        subscriptionBannedNotificationShown = false
        concurrentDialogShown = false
        companyLicenseOfferNotificationPanelEnabled = true
        companyLicenseOfferNotificationPanelLastShownTime = 0L
    }

    companion object {
        @JvmStatic
        fun getInstance(): LicensingConfigState = service()
    }
}
