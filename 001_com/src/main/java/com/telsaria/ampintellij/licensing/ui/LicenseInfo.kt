/*
 * Holds the license details shown in the UI. createFromSid builds them from a decoded subscription
 * and reduces its many flags to one state and one type.
 */
package com.telsaria.ampintellij.licensing.ui

import com.telsaria.ampintellij.licensing.sm.SubscriptionManager
import java.text.DateFormat
import java.util.Date
import java.util.Locale

data class LicenseInfo(val sid: String,
                       val endDate: Date,
                       val state: LicenseState,
                       val type: LicenseType,
                       val ownerName: String,
                       val ownerCompany: String,
                       var studioIncluded: Boolean = false,
) {
    /**
     * Formatted once at construction in long date style for the ru-RU locale, whatever locale the
     * IDE uses.
     */
    val expiresOn = DateFormat.getDateInstance(DateFormat.LONG, Locale.forLanguageTag("ru-RU")).format(endDate)

    companion object {
        fun createFromSid(sidLicenseInfo: SubscriptionManager.SubscriptionInfo) = LicenseInfo(
            sid = sidLicenseInfo.sid,
            endDate = sidLicenseInfo.endDate,
            state = when {
                sidLicenseInfo.isBanned -> LicenseState.Banned
                sidLicenseInfo.isExpired -> LicenseState.Expired
                sidLicenseInfo.hasWrongType() -> LicenseState.WrongType
                else -> LicenseState.Active
            },
            type = when {
                sidLicenseInfo.isTrial -> LicenseType.Trial
                sidLicenseInfo.isPartner -> LicenseType.Partner
                sidLicenseInfo.isAcademic -> LicenseType.Academic
                sidLicenseInfo.isInternal -> LicenseType.Internal
                sidLicenseInfo.isFreeOfflineKey -> LicenseType.Free
                else -> LicenseType.Commercial
            },
            ownerName = sidLicenseInfo.name,
            ownerCompany = sidLicenseInfo.company
        )
    }
}
